/*
 * Supplies the power-up graph's bindings: the view handed to the constructor, the concrete
 * presenter exposed as AbsPowerUpPresenter in fragment scope, and the network service from
 * ServiceFactory.
 */
package com.tellenix.page.powerup;

import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.net.api.ChapterRecorderApi;
import com.tellenix.net.api.ServiceFactory;

import dagger.Module;
import dagger.Provides;

@Module
class PowerUpModule {

    private final PowerUpView view;

    PowerUpModule(PowerUpView view) {
        this.view = view;
    }

    @Provides
    PowerUpView provideView() {
        return view;
    }

    @Provides
    @FragmentScope
    AbsPowerUpPresenter providePresenter(PowerUpPresenter presenter) {
        return presenter;
    }

    @Provides
    ChapterRecorderApi provideNetService() {
        return ServiceFactory.getMobileService();
    }
}
