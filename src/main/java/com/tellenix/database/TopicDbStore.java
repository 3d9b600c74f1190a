/*
 * Builds a BaseTopicStore over the current product's DatabaseHelper and the shared
 * ChapterTopicCounter instance.
 */
package com.tellenix.database;

import android.content.Context;

public class TopicDbStore extends BaseTopicStore {

    /**
     * @param context 未使用，委托给无参构造方法
     */
    public TopicDbStore(Context context) {
        this();
    }

    public TopicDbStore() {
        super(DatabaseHelper.getInstance(), ChapterTopicCounter.INSTANCE);
    }
}
