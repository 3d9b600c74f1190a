package com.tellenix.ui.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.tellenix.bean.TopicRole;
import com.tellenix.bean.xml.TKItem;
import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

/**
 * A section of the free chapter practice: name and question count, progress of the last sitting,
 * and on the right whether it is open or must be unlocked. The section's {@link TopicRole} is the
 * tag of {@code R.id.tb_right}, which FreeTopicFragment reads on a click.
 */
public class FreeTopicChildrenViewHolder extends TopicItemViewHolder {

    private UnitTopicBean unit;
    private TKItem item;
    private boolean isLastChild;

    public FreeTopicChildrenViewHolder(Context context) {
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
    public void bind(UnitTopicBean unit, TKItem item, boolean isLastChild) {
        this.unit = unit;
        this.item = item;
        this.isLastChild = isLastChild;
    }

    @Override
    public void updateView() {
        showProgress(item.getDoTopicInfo());

        SpannableStringBuilder builder = new SpannableStringBuilder(item.getName());
        builder.append(StringUtils.createSpan(context.getString(R.string.topicCounts, item.getTotal()), 11,
                context.getResources().getColor(R.color.textColorGray)));
        mTvCentre.setText(builder);

        showLineBelow(isLastChild);
        showRole(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_freetopic_children;
    }
}
