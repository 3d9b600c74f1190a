/*
 * A base popup that covers the whole display with a transparent background and a shared animation
 * style. Subclasses build their content from a layout id, and a tap on that content's root
 * dismisses the popup. findViewById searches the current content view, so subclasses call it only
 * after setContentView(int). The stored context is used both for inflation and by getContext.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.oblelio.cvplayer.R;

public class CVAbstractPopupWindow extends PopupWindow {
    private final Context mContext;

    public CVAbstractPopupWindow(Context context) {
        super(context);
        mContext = context;
        setAnimationStyle(R.style.cv_Anim_popupWindow);
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sized to the full display in pixels. Subclasses can resize the window after the
        // constructor returns.
        setWidth(displayMetrics.widthPixels);
        setHeight(displayMetrics.heightPixels);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    /**
     * Only taps on the root view dismiss. A child with its own click listener takes its taps, so a
     * subclass can keep a region open by giving that region a listener.
     */
    protected void setContentView(@LayoutRes int layoutId) {
        final View inflate = View.inflate(getContext(), layoutId, null);
        // 点击内容区域关闭popupWindow
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CVAbstractPopupWindow.this.dismiss();
            }
        });
        setContentView(inflate);
    }

    protected View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public void showInParentRight(ViewGroup parent) {
        // Anchored at the top right with zero offsets. This only shifts the window visibly when it
        // is smaller than the full-screen default.
        showAtLocation(parent, Gravity.TOP|Gravity.RIGHT, 0, 0);
    }

}
