/*
 * Dagger component that injects PowerUpFragment with PowerUpModule bindings plus what AppComponent
 * exposes, in fragment scope.
 */
package com.tellenix.page.powerup;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;

@FragmentScope
@Component(modules = PowerUpModule.class, dependencies = AppComponent.class)
interface PowerUpInjector {
    void injectFragment(PowerUpFragment fragment);
}
