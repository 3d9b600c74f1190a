package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the small popups of the player. The content view comes from {@link #onCreateView()},
 * which runs once in this constructor; it wraps its content and has a transparent background.
 * {@link #dismissDelay()} closes the popup after the delay set with
 * {@link #setDissSecondsDelay(int)}.
 */
public abstract class BasePopupWindow extends PopupWindow {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    /**
     * 自动关闭的延迟，毫秒
     */
    private int mDismissDelay;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs before the subclass fields are initialised, so onCreateView must only assign
        // fields that have no initialiser.
        setContentView(onCreateView());
    }

    protected abstract View onCreateView();

    public Context getContext() {
        return mContext;
    }

    /**
     * @param delayMillis 自动关闭的延迟，毫秒
     */
    public void setDissSecondsDelay(int delayMillis) {
        mDismissDelay = delayMillis;
    }

    /**
     * Closes the popup after the delay. Calling it again restarts the countdown.
     */
    public void dismissDelay() {
        mHandler.removeCallbacks(mDismissRunnable);
        mHandler.postDelayed(mDismissRunnable, mDismissDelay);
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mDismissRunnable);
        super.dismiss();
    }
}
