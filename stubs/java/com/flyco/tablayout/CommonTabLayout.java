// Stand-in for FlycoTabLayout: a row of tabs (icon above title) with an unread badge per tab. A tap
// makes the tab current and tells the OnTabSelectListener; setCurrentTab only moves the selection.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {
    private final LinearLayout tabsContainer;
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private int currentTab;
    private float iconMarginDp = 2.5f;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per entity; the current tab is kept when it is still in range.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        if (tabEntitys == null || tabEntitys.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        tabEntities.clear();
        tabEntities.addAll(tabEntitys);
        if (currentTab >= tabEntities.size()) {
            currentTab = 0;
        }
        tabsContainer.removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            tabsContainer.addView(createTab(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection();
    }

    private View createTab(final int position) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        content.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextSize(12);
        title.setText(tabEntities.get(position).getTabTitle());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = TabStyle.dp(context, iconMarginDp);
        content.addView(title, titleParams);
        tab.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView badge = new TextView(context);
        badge.setTextSize(11);
        badge.setTextColor(0xFFFFFFFF);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(0xFFFD481F);
        badgeBackground.setCornerRadius(TabStyle.dp(context, 9));
        badge.setBackgroundDrawable(badgeBackground);
        badge.setVisibility(View.GONE);
        LayoutParams badgeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tab.addView(badge, badgeParams);

        tab.setTag(new TabViews(icon, title, badge));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabSelection() {
        int selectedColor = TabStyle.selectedColor(getContext());
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TabViews views = (TabViews) tabsContainer.getChildAt(i).getTag();
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            views.title.setTextColor(selected ? selectedColor : TabStyle.UNSELECTED_COLOR);
            int iconRes = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            if (iconRes != 0) {
                views.icon.setImageResource(iconRes);
                views.icon.setVisibility(View.VISIBLE);
            } else {
                views.icon.setVisibility(View.GONE);
            }
            tabsContainer.getChildAt(i).setSelected(selected);
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** The gap between icon and title, in dp. */
    public void setIconMargin(float iconMargin) {
        this.iconMarginDp = iconMargin;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TabViews views = (TabViews) tabsContainer.getChildAt(i).getTag();
            ((LinearLayout.LayoutParams) views.title.getLayoutParams()).topMargin = TabStyle.dp(getContext(), iconMargin);
            views.title.requestLayout();
        }
    }

    /**
     * Shows the badge of a tab: a dot for num <= 0, the number up to 99, "99+" above.
     */
    public void showMsg(int position, int num) {
        if (position >= tabsContainer.getChildCount()) {
            position = tabsContainer.getChildCount() - 1;
        }
        if (position < 0) {
            return;
        }
        TextView badge = ((TabViews) tabsContainer.getChildAt(position).getTag()).badge;
        Context context = getContext();
        LayoutParams lp = (LayoutParams) badge.getLayoutParams();
        badge.setVisibility(View.VISIBLE);
        if (num <= 0) {
            badge.setText("");
            badge.setPadding(0, 0, 0, 0);
            lp.width = TabStyle.dp(context, 5);
            lp.height = TabStyle.dp(context, 5);
        } else {
            lp.height = TabStyle.dp(context, 18);
            if (num < 10) {
                lp.width = TabStyle.dp(context, 18);
                badge.setPadding(0, 0, 0, 0);
                badge.setText(String.valueOf(num));
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                badge.setPadding(TabStyle.dp(context, 6), 0, TabStyle.dp(context, 6), 0);
                badge.setText(num < 100 ? String.valueOf(num) : "99+");
            }
        }
        badge.setLayoutParams(lp);
    }

    /**
     * Moves the badge of a tab, in dp, from the top right corner of its icon: right by leftPadding
     * and up by bottomPadding.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position >= tabsContainer.getChildCount()) {
            position = tabsContainer.getChildCount() - 1;
        }
        if (position < 0) {
            return;
        }
        TabViews views = (TabViews) tabsContainer.getChildAt(position).getTag();
        Drawable icon = views.icon.getDrawable();
        int iconWidth = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : TabStyle.dp(getContext(), 24);
        LayoutParams lp = (LayoutParams) views.badge.getLayoutParams();
        // The badge is centred horizontally, so the margin moves its centre off the tab's centre.
        int halfBadge = lp.width > 0 ? lp.width / 2 : TabStyle.dp(getContext(), 9);
        lp.leftMargin = iconWidth / 2 + TabStyle.dp(getContext(), leftPadding) + halfBadge;
        int tabHeight = tabsContainer.getChildAt(position).getHeight();
        int iconHeight = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : TabStyle.dp(getContext(), 24);
        int contentHeight = iconHeight + views.title.getHeight() + TabStyle.dp(getContext(), iconMarginDp);
        int iconTop = tabHeight > contentHeight ? (tabHeight - contentHeight) / 2 : 0;
        lp.topMargin = Math.max(0, iconTop - TabStyle.dp(getContext(), bottomPadding));
        views.badge.setLayoutParams(lp);
    }

    public void hideMsg(int position) {
        if (position >= tabsContainer.getChildCount()) {
            position = tabsContainer.getChildCount() - 1;
        }
        if (position < 0) {
            return;
        }
        ((TabViews) tabsContainer.getChildAt(position).getTag()).badge.setVisibility(View.GONE);
    }

    private static final class TabViews {
        final ImageView icon;
        final TextView title;
        final TextView badge;

        TabViews(ImageView icon, TextView title, TextView badge) {
            this.icon = icon;
            this.title = title;
            this.badge = badge;
        }
    }
}
