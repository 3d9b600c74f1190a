/*
 * Dagger component that injects CourseCommentFragment from CourseCommentModule, drawing app-wide
 * bindings from AppComponent within one fragment scope.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;

@FragmentScope
@Component(modules = CourseCommentModule.class, dependencies = AppComponent.class)
interface CourseCommentComponent {
    void inject(CourseCommentFragment fragment);
}
