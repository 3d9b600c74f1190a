package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;

import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.contract.AppComponent;

/**
 * Group row of the free chapter practice: a unit with its name and the tree connectors that
 * change with the expanded state.
 */
public class FreeTopicParentViewHolder extends TopicGroupViewHolder {

    /**
     * How a unit that must be shared is unlocked.
     */
    public static class ShareUnlockChecker {

        /**
         * True when the build may not ask users to share to WeChat (it passed WeChat's review
         * under that condition); the unit is then unlocked by following the official account.
         */
        public static boolean needFollowOfficialAccount(Context context) {
            return AppComponent.obtain(context).getAppStaticConfig().shareWechatPassApproval();
        }
    }

    private UnitTopicBean unit;
    private boolean expanded;

    public FreeTopicParentViewHolder(Context context) {
        super(context);
    }

    /**
     * The row's view, to be returned by the list adapter.
     */
    public View createView() {
        return getView();
    }

    /**
     * Only stores the state; updateView draws it.
     */
    public void bind(UnitTopicBean unit, boolean expanded) {
        this.unit = unit;
        this.expanded = expanded;
    }

    @Override
    public void updateView() {
        showGroup(unit.getName(), expanded);
    }
}
