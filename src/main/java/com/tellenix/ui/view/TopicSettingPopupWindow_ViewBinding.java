/*
 * Binds TopicSettingPopupWindow's annotated fields to views found in its content view and connects
 * two clickable views to its onClick method. ButterKnife.bind in the popup's constructor creates
 * this binder. unbind later nulls the fields and removes the click listeners, and it can run only
 * once.
 */
package com.tellenix.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SegmentTabLayout;
import com.sytatia.escode.R;

public class TopicSettingPopupWindow_ViewBinding implements Unbinder {
  private TopicSettingPopupWindow target;

  /**
   * Kept only so that unbind can remove the click listeners from these views.
   */
  private View viewLlLine3;

  private View viewRlTransparent;

  @UiThread
  public TopicSettingPopupWindow_ViewBinding(final TopicSettingPopupWindow target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is missing from the layout or the view
    // has the wrong type; the text passed here names the field in that message.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mLlLine1 = Utils.findRequiredViewAsType(source, R.id.ll_line1, "field 'mLlLine1'", LinearLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mLlLine2 = Utils.findRequiredViewAsType(source, R.id.ll_line2, "field 'mLlLine2'", LinearLayout.class);
    target.mSegmentTabLayout = Utils.findRequiredViewAsType(source, R.id.segment_tablayout, "field 'mSegmentTabLayout'", SegmentTabLayout.class);
    target.mSwitchNightMode = Utils.findRequiredViewAsType(source, R.id.switch_night_mode, "field 'mSwitchNightMode'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.ll_line3, "field 'mLlLine3' and method 'onClick'");
    target.mLlLine3 = Utils.castView(view, R.id.ll_line3, "field 'mLlLine3'", LinearLayout.class);
    viewLlLine3 = view;
    // DebouncingOnClickListener ignores further clicks until the previous one has been handled and
    // its reset has been posted, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_transparent, "field 'mRelativeLayout' and method 'onClick'");
    target.mRelativeLayout = Utils.castView(view, R.id.rl_transparent, "field 'mRelativeLayout'", RelativeLayout.class);
    viewRlTransparent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicSettingPopupWindow target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binder as used before any field is reset.
    this.target = null;

    target.mContainer = null;
    target.mLlLine1 = null;
    target.mSeekBar = null;
    target.mLlLine2 = null;
    target.mSegmentTabLayout = null;
    target.mSwitchNightMode = null;
    target.mLlLine3 = null;
    target.mRelativeLayout = null;

    // Removing the listeners drops their references to the popup, so these views no longer keep it
    // reachable.
    viewLlLine3.setOnClickListener(null);
    viewLlLine3 = null;
    viewRlTransparent.setOnClickListener(null);
    viewRlTransparent = null;
  }
}
