/*
 * Groups the Dagger wiring of the news page. NewsComponent injects NewsFragment from NewsModule
 * plus the objects AppComponent exposes. NewsModule supplies the view it was built with and binds
 * NewsPresenter as the abstract presenter, so the module has to be built before the component.
 */
package com.sytatia.shell3.news;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.ShellModule;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

import org.apache.commons.lang3.Validate;

interface NewsDependencies {

    /**
     * Scoped to the fragment; objects not built by NewsModule come from AppComponent.
     */
    @Component(modules = NewsModule.class, dependencies = {AppComponent.class})
    @FragmentScope
    interface NewsComponent {
        void inject(NewsFragment fragment);


    }

    @Module(includes = ShellModule.class)
    class NewsModule {
        private final NewsContract.INewsView view;


        public NewsModule(NewsContract.INewsView view) {
            // A null view fails here with an exception instead of later at injection.
            Validate.notNull(view);
            this.view = view;
        }

        @Provides
        @FragmentScope
        public NewsContract.INewsView provideView() {
            return view;
        }

        @Provides
        @FragmentScope
        public NewsContract.AbsNewsPresenter providePresenter(NewsPresenter presenter) {
            // Binding the concrete NewsPresenter to AbsNewsPresenter lets the fragment ask for the
            // abstract type. With FragmentScope, one component keeps a single instance.
            return presenter;
        }
    }


}
