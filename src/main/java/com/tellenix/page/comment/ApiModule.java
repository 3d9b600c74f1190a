package com.tellenix.page.comment;

import com.tellenix.net.api.ApiUrls;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

/**
 * Builds the comment service on the website host from the app's shared Retrofit.Builder.
 */
@Module
class ApiModule {

    @Provides
    CommentApi provideApiService(Retrofit.Builder builder) {
        return builder.baseUrl(ApiUrls.websiteUrl)
                .build()
                .create(CommentApi.class);
    }
}
