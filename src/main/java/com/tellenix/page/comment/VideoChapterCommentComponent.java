/*
 * Dagger component that injects VideoChapterCommentFragment from VideoChapterCommentModule,
 * drawing app-wide bindings from AppComponent within one fragment scope.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;

@FragmentScope
@Component(modules = VideoChapterCommentModule.class, dependencies = AppComponent.class)
interface VideoChapterCommentComponent {
    void inject(VideoChapterCommentFragment fragment);
}
