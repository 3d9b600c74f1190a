/*
 * Shows the activity_debug_cc layout on a BaseActivity screen, with no setup beyond the inherited
 * onCreate.
 */
package com.tellenix.testapp;

import android.os.Bundle;

import com.tellenix.ui.activity.base.BaseActivity;
import com.sytatia.escode.R;

public class CCDebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_cc);
    }
}
