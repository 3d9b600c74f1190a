/*
 * Lab switches screen with one switch, for full-screen questions, mirroring a boolean stored
 * through SharedPrefsUtil under PreferenceKeys.fullScreenOpenKey. onResume loads the stored value
 * into the switch; a tap on the row flips it, writes the new value and then updates the switch, so
 * the switch and the stored key agree.
 */
package com.tellenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.SharedPrefsUtil;
import com.tellenix.util.prefs.PreferenceKeys;
import com.sytatia.escode.R;

/**
 * 实验功能：开关保存在默认的 SharedPreferences 中，由使用它们的页面读取。
 */
public class LabActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.switch_topic_full_screen)
    SwitchCompat mSwitchTopicFullScreen;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LabActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab);
        ButterKnife.bind(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Read on every resume: the question screen changes the same key from its own settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A missing key reads as false, so on first use the switch is off.
        mSwitchTopicFullScreen.setChecked(SharedPrefsUtil.getBoolean(getApplicationContext(),
                PreferenceKeys.fullScreenOpenKey, false));
    }

    /**
     * The whole row handles the tap; the question screen reads the key when it opens.
     */
    @OnClick(R.id.rl_topic_full_screen)
    public void onTopicFullScreenClick() {
        // The new value comes from the switch, not from storage: a checked switch writes false and
        // becomes unchecked, an unchecked one writes true.
        boolean fullScreen = !mSwitchTopicFullScreen.isChecked();
        SharedPrefsUtil.putBoolean(getApplicationContext(), PreferenceKeys.fullScreenOpenKey, fullScreen);
        mSwitchTopicFullScreen.setChecked(fullScreen);
    }
}
