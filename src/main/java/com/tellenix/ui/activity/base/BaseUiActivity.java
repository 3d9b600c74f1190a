/*
 * AppCompat base activity that lets a screen switch the window's fullscreen flag at runtime. Any
 * toolbar set as the action bar gets its navigation icon wired to act as the back button.
 */
package com.tellenix.ui.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

public class BaseUiActivity extends AppCompatActivity {
    /**
     * 是否全屏
     */
    protected boolean mIsFullScreen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 手动设置是否全屏
     *
     * @param isFullScreen 是否全屏
     */
    public final void manualFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        // OR sets only the fullscreen bit and AND with its complement clears only that bit, so the
        // other window flags are kept. The attributes must be written back with setAttributes for
        // either change to apply.
        if (isFullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // With a null toolbar only the superclass call runs and no listener is attached.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
}
