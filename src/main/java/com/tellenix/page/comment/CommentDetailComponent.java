/*
 * Fragment-scoped component that injects CommentDetailFragment, using CommentDetailModule bindings
 * plus whatever AppComponent exposes.
 */
package com.tellenix.page.comment;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;

@FragmentScope
@Component(modules = CommentDetailModule.class, dependencies = AppComponent.class)
interface CommentDetailComponent {
    void inject(CommentDetailFragment fragment);
}
