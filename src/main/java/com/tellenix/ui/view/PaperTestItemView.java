/*
 * Fills an inflated competition row layout with a title, date, topic count and participant count,
 * and styles it from an ItemStatus. The constructors inflate the layout into this view and cache
 * its text views, so every setter can be used right after construction. setViewState stores the
 * status and then redraws the state label, its background and the title color from it.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenix.func.testpaper.state.ItemStatus;
import com.sytatia.escode.R;

/**
 * Description : 每日竞赛Item元素
 */
public class PaperTestItemView extends LinearLayout {

  /**
   * Kept for inflation and for the format strings that the count setters read.
   */
  private final Context context;

  public TextView joinStateView;
  TextView dateView;
  private TextView titleView;
  private TextView topicCountView;
  private TextView peopleCountView;
  /**
   * Null until setViewState is first called, so getViewState returns null before that.
   */
  private ItemStatus viewState;

  public PaperTestItemView(Context context) {
    this(context, null);
  }

  public PaperTestItemView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PaperTestItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews();
  }

  private void initViews() {
    // Passing this with true attaches the inflated layout as children of this LinearLayout, so the
    // lookups on the returned view find them.
    View view = LayoutInflater.from(context).inflate(R.layout.item_competition_info, this, true);

    joinStateView = view.findViewById(R.id.tv_join_state);
    titleView = view.findViewById(R.id.tv_title);
    dateView = view.findViewById(R.id.tv_title_date);
    topicCountView = view.findViewById(R.id.tv_topic_count);
    peopleCountView = view.findViewById(R.id.tv_join_count);

  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setDate(String date) {
    dateView.setText(date);
  }

  public void setTopicCount(int count) {
    // The string resource is used as a java.util.Formatter pattern, so it must hold a placeholder
    // that accepts an int, such as %d.
    topicCountView.setText(String.format(context.getString(R.string.itemTopicCount), count));
  }

  public void setPeopleCount(int count) {
    peopleCountView.setText(String.format(context.getString(R.string.itemJoinCount), count));
  }

  public ItemStatus getViewState() {
    return viewState;
  }

  public void setViewState(ItemStatus viewState) {
    this.viewState = viewState;
    refreshViewState();
  }

  private void refreshViewState() {
    // viewState must be non-null here, because the label, background resource and title color all
    // come from it.
    joinStateView.setText(viewState.getLabel());
    joinStateView.setBackgroundResource(viewState.getIconRes());
    titleView.setTextColor(getResources().getColor(viewState.getTextColorRes()));
    // A zero resource id means the status has no background color, and the label's text color is
    // then left as it was; any other id sets a fixed color.
    if (viewState.getBackgroundColorRes() != 0) {
      joinStateView.setTextColor(Color.parseColor("#297be8"));
    }
  }
}
