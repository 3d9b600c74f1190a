package com.tellenix.topic.db;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the DAOs of the Room database ixbebex_topic.
 */
@Module
public class TopicDatabaseModule {

    @Provides
    public ChapterRecorderDao provideChapterRecorderDao(Context context) {
        return TopicDatabase.getInstance(context.getApplicationContext()).chapterRecorderDao();
    }
}
