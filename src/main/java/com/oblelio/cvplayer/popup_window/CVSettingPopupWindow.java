/*
 * A settings panel with two persisted toggles and a network-test entry. At construction, each
 * toggle row reads its boolean from shared preferences to set its switch. A tap on the row flips
 * the stored value, updates the switch, saves it with apply, and shows a toast of the row's option
 * label followed by the open or close text. autoPlayNext defaults to true, and hardDecode defaults
 * to PlayerConfigConstant's value. The hard-decode row also dismisses the panel; the auto-next row
 * leaves it open.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.constant.PlayerConfigConstant;
import com.oblelio.cvplayer.util.PlayerToastUtil;
import com.oblelio.cvplayer.util.PlayerUtil;

public class CVSettingPopupWindow extends CVAbstractPopupWindow {


    private OnSettingClickListener mOnSettingClickListener;

    public CVSettingPopupWindow setOnSettingClickListener(OnSettingClickListener onSettingClickListener) {
        mOnSettingClickListener = onSettingClickListener;
        return this;
    }

    public CVSettingPopupWindow(Context context) {
        super(context);
        setContentView(R.layout.cv_popup_window_setting);

        findViewById(R.id.touch_able).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CVSettingPopupWindow.this.dismiss();
            }
        });

        findViewById(R.id.rl_text_online_play).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnSettingClickListener != null) {
                    // Only notifies the listener; the panel stays open.
                    mOnSettingClickListener.onNetTestClick();
                }
            }
        });

        // 续播开关逻辑
        final View viewAutoNextEnable = findViewById(R.id.rl_auto_next_enable);
        // The row layout must contain a SwitchCompat tagged switch, or setChecked below runs on
        // null.
        final SwitchCompat switchAutoNextEnable = (SwitchCompat) viewAutoNextEnable.findViewWithTag("switch");

        switchAutoNextEnable.setChecked(PlayerUtil.getSharedPreferences(getContext()).getBoolean("autoPlayNext", true));


        viewAutoNextEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value comes from the stored preference, not from the switch, so a stored
                // true yields false, which is then shown and written. The switch and the
                // preference therefore stay in step.
                boolean newValue = !PlayerUtil.getSharedPreferences(getContext()).getBoolean("autoPlayNext", true);

                switchAutoNextEnable.setChecked(newValue);
                PlayerUtil.getSharedPreferences(getContext())
                        .edit()
                        .putBoolean("autoPlayNext", newValue)
                        .apply();

                toastIsOpen(viewAutoNextEnable, newValue);

            }
        });


        // 硬解开关逻辑
        final View viewHardDecode = findViewById(R.id.rl_hard_decode);
        final SwitchCompat switchHardDecode = (SwitchCompat) viewHardDecode.findViewWithTag("switch");

        switchHardDecode.setChecked(PlayerUtil.getSharedPreferences(getContext()).getBoolean("hardDecode", PlayerConfigConstant.getHardDecodeEnableDefault()));


        viewHardDecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same default as the initial read, so an unset key toggles from the
                // platform default rather than from false.
                boolean newValue = !PlayerUtil.getSharedPreferences(getContext()).getBoolean("hardDecode", PlayerConfigConstant.getHardDecodeEnableDefault());

                switchHardDecode.setChecked(newValue);

                PlayerUtil.getSharedPreferences(getContext())
                        .edit()
                        .putBoolean("hardDecode", newValue)
                        .apply();

                toastIsOpen(viewHardDecode, newValue);
                CVSettingPopupWindow.this.dismiss();
            }
        });


    }

    /**
     * Builds the toast text from the row's view tagged option. A label "X" with isOpen true shows
     * "X" followed by the cv_open string. If no tagged view is found, the toast shows only the
     * open or close text.
     */
    private void toastIsOpen(View view, boolean isOpen) {
        TextView textView = (TextView) view.findViewWithTag("option");
        String text;

        if (textView != null) {

            text = textView.getText().toString();
        } else {
            text = "";
        }
        PlayerToastUtil.showToast(getContext(), text + getContext().getString(isOpen ? R.string.cv_open : R.string.cv_close));
    }


    public interface OnSettingClickListener {
        void onNetTestClick();
    }
}
