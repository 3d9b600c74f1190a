/*
 * Puts a new PowerUpFragment straight into the window's content view when the page is first
 * created.
 */
package com.tellenix.page.powerup;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.ui.activity.base.BaseActivity;

/**
 * The host of the power-up challenge (IPageNavigator.startPowerUp); the fragment brings its own
 * toolbar.
 */
@Route(path = "/tiku/powerup", name = "闯关")
public class PowerUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, when the fragment manager brings the fragment back itself; adding
        // it again would show two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PowerUpFragment())
                    .commit();
        }
    }
}
