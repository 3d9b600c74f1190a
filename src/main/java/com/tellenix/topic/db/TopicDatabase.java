/*
 * Holds a single process-wide Room database named ixbebex_topic, with the ChapterRecorder entity
 * at version 1. It is created on the first getInstance call through double-checked locking and
 * exposes the chapter recorder DAO.
 */
package com.tellenix.topic.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;
import android.support.annotation.Keep;

@Database(entities = ChapterRecorder.class, version = 1)
@TypeConverters(TopicDatabaseConverter.class)
@Keep
abstract class TopicDatabase extends RoomDatabase {

    /**
     * volatile, so a thread that sees a non-null instance also sees the fully built database.
     */
    private static volatile TopicDatabase instance;

    /**
     * Only the Context from the first call is used. Later calls return the existing instance and
     * ignore their argument.
     */
    public static TopicDatabase getInstance(Context context){

        if (instance == null) {
            synchronized (TopicDatabase.class) {
                if (instance == null) {
                    instance = createDatabase(context);
                }
            }
        }
        return instance;
    }

    public abstract ChapterRecorderDao chapterRecorderDao();

    private static TopicDatabase createDatabase(Context context) {
        return Room.databaseBuilder(context, TopicDatabase.class, "ixbebex_topic").build();
    }
}
