package com.tellenix.topic.db;

import android.arch.persistence.room.TypeConverter;

import com.tellenix.enumerate.DoTopicInfoSerializeType;

/**
 * Room converters of TopicDatabase: a topic mode is stored as its id.
 */
public class TopicDatabaseConverter {

    /**
     * A null mode is stored as NOT_SAVE's id.
     */
    @TypeConverter
    public static int fromDoTopicSerialize(DoTopicInfoSerializeType type) {
        return type == null ? DoTopicInfoSerializeType.NOT_SAVE.id : type.id;
    }

    /**
     * An unknown id reads back as null.
     */
    @TypeConverter
    public static DoTopicInfoSerializeType toTopicInfoSerializeType(int id) {
        return DoTopicInfoSerializeType.fromId(id);
    }
}
