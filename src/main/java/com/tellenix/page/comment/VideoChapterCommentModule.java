/*
 * Dagger module for the video chapter comment screen. It hands out the view given to its
 * constructor, binds VideoChapterCommentPresenter as the abstract presenter once per fragment
 * scope, and takes ApiService from ServiceFactory's web service, alongside whatever ApiModule
 * provides.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.net.api.ApiService;
import com.tellenix.net.api.ServiceFactory;

import dagger.Module;
import dagger.Provides;

@Module(includes = ApiModule.class)
class VideoChapterCommentModule {
    private final IVideoChapterCommentView view;

    VideoChapterCommentModule(IVideoChapterCommentView view) {
        this.view = view;
    }

    @Provides
    IVideoChapterCommentView provideView() {
        return view;
    }

    @Provides
    @FragmentScope
    AbsVideoChapterCommentPresenter providePresenter(VideoChapterCommentPresenter presenter) {
        return presenter;
    }


    @Provides
    ApiService provideApiService() {
        return ServiceFactory.getWebService();
    }
}
