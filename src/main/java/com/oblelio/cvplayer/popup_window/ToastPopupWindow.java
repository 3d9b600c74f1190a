/*
 * Shows a toast-like popup near the top centre of a parent, with a message and an optional action
 * label. onCreateView inflates the layout, keeps both text views and passes 3000 as the
 * auto-dismiss delay. setMessage fills the views. show places the popup and then arms the delayed
 * dismiss, so setMessage should run before show.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.util.PlayerUtil;

public class ToastPopupWindow extends CenterPopWindow {
    private TextView mTvTime;
    private TextView mTvAction;


    public ToastPopupWindow(Context mContext) {
        super(mContext);
    }

    @Override
    protected View onCreateView() {
        View view = View.inflate(getContext(), R.layout.cv_popup_window_toast, null);
        mTvTime = (TextView) view.findViewById(R.id.cc_tv_time);
        mTvAction = (TextView) view.findViewById(R.id.cc_tv_action);
        setDissSecondsDelay(3000);
        return view;
    }


    public void show(ViewGroup parent) {
        // dip2px turns 50 dp into pixels, so the gap from the parent's top is the same on any
        // screen density.
        showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, PlayerUtil.dip2px(getContext(), 50.0F));
        dismissDelay();
    }


    public void setMessage(@NonNull String message, @Nullable String action, @Nullable View.OnClickListener actionClickListener) {
        mTvTime.setText(message);
        // A null action hides the action view as GONE, so it takes no space. The listener is set
        // in every case, and passing null clears any earlier one.
        mTvAction.setVisibility(action == null ? View.GONE : View.VISIBLE);
        mTvAction.setOnClickListener(actionClickListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
