/*
 * Connects TopicCardDialogFragment's view fields to the views of an inflated layout and clears
 * them again. The constructor looks up each id in the source view and casts it to the field's
 * type, and unbind nulls every field along with the stored target.
 */
package com.tellenix.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellenix.ui.view.PressAlphaTextView;
import com.sytatia.escode.R;

public class TopicCardDialogFragment_ViewBinding implements Unbinder {
  private TopicCardDialogFragment target;

  /**
   * Each lookup is required: a missing id or wrong view type throws, naming the field in the
   * message.
   */
  @UiThread
  public TopicCardDialogFragment_ViewBinding(TopicCardDialogFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTopicInfo = Utils.findRequiredViewAsType(source, R.id.tv_topic_info, "field 'mTvTopicInfo'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvRestart = Utils.findRequiredViewAsType(source, R.id.tv_restart, "field 'mTvRestart'", PressAlphaTextView.class);
    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mTvFinish'", PressAlphaTextView.class);
    target.mLlRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'mLlRight'", LinearLayout.class);
    target.mLlWrong = Utils.findRequiredViewAsType(source, R.id.ll_wrong, "field 'mLlWrong'", LinearLayout.class);
    target.mLlHasAnswer = Utils.findRequiredViewAsType(source, R.id.ll_has_answer, "field 'mLlHasAnswer'", LinearLayout.class);
    target.mLlCurrent = Utils.findRequiredViewAsType(source, R.id.ll_current, "field 'mLlCurrent'", LinearLayout.class);
    target.mLlBottomIndicator = Utils.findRequiredViewAsType(source, R.id.ll_bottom_indicator, "field 'mLlBottomIndicator'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicCardDialogFragment target = this.target;
    // A second unbind throws because the first call clears the target reference; the fragment
    // calls unbind from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops references to the destroyed view hierarchy, so the fragment must
    // not touch them after this.
    target.mToolbar = null;
    target.mTvTopicInfo = null;
    target.mRecyclerView = null;
    target.mTvRestart = null;
    target.mTvFinish = null;
    target.mLlRight = null;
    target.mLlWrong = null;
    target.mLlHasAnswer = null;
    target.mLlCurrent = null;
    target.mLlBottomIndicator = null;
  }
}
