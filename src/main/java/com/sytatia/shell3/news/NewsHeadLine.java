/*
 * A headline strip that shows each headline as one page of a ViewFlipper, with a title line and a
 * description line. setData replaces the list and rebuilds the flipper's children in the same
 * order. A click anywhere on the strip maps the flipper's displayed child index back to the
 * HeadlineBean at that index and passes it to the listener, so the list and the children must stay
 * the same length and order.
 */
package com.sytatia.shell3.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tellenix.shell_basic.bean.NewsPageBean.HeadlineBean;
import com.sytatia.shell3.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class NewsHeadLine extends LinearLayout implements View.OnClickListener {

    /**
     * Index i holds the bean shown by flipper child i.
     */
    private List<HeadlineBean> headLines = new ArrayList<>();
    private ViewFlipper viewFlipper;
    private OnHeadLineClickListener headLineListener;
    private String basePath;

    public NewsHeadLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public NewsHeadLine(Context context) {
        // Chains to the three-argument constructor, so initView runs exactly once whichever
        // constructor is used.
        this(context, null);
    }

    public NewsHeadLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Inflates with this layout as the parent, which puts the view_flipper inside the strip.
        inflate(getContext(), R.layout.sh_news_headline, this);

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);

        // One listener covers the whole strip rather than each item, so onClick must work out
        // which headline is showing.
        setOnClickListener(this);
    }

    /**
     * headlines must be non-null. They replace those of an earlier page (a refresh, another
     * subject), so the flipper's children stay index-aligned with them; none hides the view.
     */
    public void setData(List<HeadlineBean> headlines, String basePath) {
        this.headLines.clear();
        viewFlipper.removeAllViews();
        this.headLines.addAll(headlines);
        this.basePath = basePath;
        if (CollectionUtils.isEmpty(headLines)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            addHeadLineViews();
        }
    }

    private void addHeadLineViews() {
        for (int i = 0; i < this.headLines.size(); i++) {
            HeadlineBean headlineBean = headLines.get(i);
            // Inflated without a parent, then added with MATCH_PARENT params so each page fills
            // the flipper.
            View headView = inflate(getContext(), R.layout.sh_news_head_line_item, null);
            final TextView textView1 = (TextView) headView.findViewById(R.id.tv_title1);
            final TextView textView2 = (TextView) headView.findViewById(R.id.tv_desc1);
            textView1.setText(headlineBean.getTitle());
            // A missing description falls back to the title and is written back into the bean. For
            // example, title "A" with an empty description shows "A" on both lines, and the
            // listener later gets a bean whose description is "A".
            if (TextUtils.isEmpty(headlineBean.getDescription())) {
                headlineBean.setDescription(headlineBean.getTitle());
            }
            textView2.setText(headlineBean.getDescription());
            viewFlipper.addView(headView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onClick(View view) {
        if (headLineListener != null) {
            // The displayed index lines up with headLines because both were filled in the same
            // loop. An empty list leaves the strip GONE, so clicks come only when at least one
            // headline exists.
            int currentHead = viewFlipper.getDisplayedChild();
            HeadlineBean headlineBean = headLines.get(currentHead);
            if (headlineBean != null) {
                headLineListener.onHeadLineClick(headlineBean);
            }
        }
    }

    public void setOnHeadLineClickListener(OnHeadLineClickListener headLineListener) {
        this.headLineListener = headLineListener;
    }

    public interface OnHeadLineClickListener {
        void onHeadLineClick(HeadlineBean headlineBean);
    }
}
