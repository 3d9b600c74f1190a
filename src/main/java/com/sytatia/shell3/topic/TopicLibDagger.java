/*
 * Declares the dependency-injection contract for the topic library screen. TopicLibModule supplies
 * the view it was constructed with, binds TopicLibPresenter as the abstract presenter type and
 * includes ShellModule's bindings. TopicLibComponent combines that module with the objects
 * AppComponent exposes, under FragmentScope, and injects a TopicLibFragment.
 */
package com.sytatia.shell3.topic;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.ShellModule;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

public interface TopicLibDagger {

    @Module(includes = ShellModule.class)
    class TopicLibModule {
        private final TopicLibContract.ITopicLibView view;

        public TopicLibModule(TopicLibContract.ITopicLibView view) {
            this.view = view;
        }

        @Provides
        public TopicLibContract.ITopicLibView provideView() {
            return view;
        }

        @Provides
        @FragmentScope
        public TopicLibContract.AbsTopicLibPresenter providePresenter(TopicLibPresenter presenter) {
            return presenter;
        }
    }

    @FragmentScope
    @Component(modules = {TopicLibModule.class}, dependencies = {AppComponent.class})
    interface TopicLibComponent {
        void injectMembers(TopicLibFragment fragment);
    }

}
