/*
 * Dagger module that binds TopicDao to TopicDaoImpl and RecordDao to RecordDaoImpl by returning
 * the injected implementation unchanged.
 */
package com.tellenix.database;

import dagger.Module;
import dagger.Provides;

@Module
public class RepositoryModule {

	@Provides
	TopicDao provideFavoriteDao(TopicDaoImpl impl) {
		return impl;
	}

	@Provides
	RecordDao provideQuestionSetDao(RecordDaoImpl impl) {
		return impl;
	}
}
