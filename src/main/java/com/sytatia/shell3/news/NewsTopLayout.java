/*
 * Header view for the news page, holding a search entry, a headline view and a horizontally
 * scrolling channel strip with page dots below it. The constructor inflates the layout and sets up
 * the strip with a quarter-width layout manager. bindData wires clicks to the navigator, fills the
 * headline and channels, and rebuilds one dot per group of four channels. A scroll listener keeps
 * the selected dot on the page holding the last fully visible channel. bindData may be called
 * again: it clears the old dots and removes its previous scroll listener.
 */
package com.sytatia.shell3.news;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.NewsPageBean;
import com.sytatia.shell3.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class NewsTopLayout extends RelativeLayout {
    public static final String TAG = "NewsTopLayout";

    /**
     * Kept as a field because the scroll listener reads visible positions from it.
     */
    private QuarterWidthLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * One entry per dot currently in the indicator row; cleared and refilled in each bindData
     * call.
     */
    private final List<ImageView> indicatorViews = new ArrayList<>();

    private NewsHeadLine headLine;
    /**
     * Held so a later bindData call can remove the previous listener before adding a new one;
     * otherwise each call would add another listener doing the same work.
     */
    private RecyclerView.OnScrollListener indicatorScrollListener;

    public NewsTopLayout(Context context) {
        this(context, null);
    }

    public NewsTopLayout(Context context, AttributeSet attr) {
        super(context, attr);
        // Inflates into this view itself, so the strip and headline looked up next are children of
        // this layout; setupRecyclerView must run after this.
        inflate(getContext(), R.layout.sh_news_top, this);
        setupRecyclerView();
        headLine = findViewById(R.id.headline);
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        // Passing the RecyclerView lets the manager size each child at a quarter of its width, so
        // four channels fill the visible strip.
        layoutManager = new QuarterWidthLayoutManager(getContext(), recyclerView, LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
    }


    public void bindData(final NewsPageBean newsPageBean, final IPageNavigator navigator) {
        Validate.notNull(newsPageBean);
        Validate.notNull(navigator);

        //搜索事件
        findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.startNewsSearch(getContext());
            }
        });


        headLine.setData(newsPageBean.getHeadline(), newsPageBean.getBasepath());
        // A new adapter for each call; its own copy of the channels gives the count used for the
        // dots below.
        ChannelsAdapter adapter = new ChannelsAdapter(navigator, newsPageBean.getBasepath(),
                newsPageBean.getChannels());
        recyclerView.setAdapter(adapter);
        headLine.setOnHeadLineClickListener(new NewsHeadLine.OnHeadLineClickListener() {
            @Override
            public void onHeadLineClick(final NewsPageBean.HeadlineBean headLine) {
                navigator.startNewsDetail(getContext(), String.valueOf(headLine.getId()));
            }
        });

        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        linearLayout.removeAllViews();
        indicatorViews.clear();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixel values and are not scaled for screen density.
        layoutParams.setMargins(7, 0, 7, 5);

        // One dot per page of four channels, rounding up: 9 channels give ceil(9/4) = 3 dots, 8
        // give 2, and 0 give none.
        int pageSize = (int) Math.ceil(adapter.getItemCount() * 1.0 / 4);//计算指示器数量
        for (int i = 0; i < pageSize; i++) {
            ImageView imageView = new ImageView(getContext());
            linearLayout.addView(imageView, layoutParams);

            indicatorViews.add(imageView);
            imageView.setImageResource(R.drawable.sh_selector_newstop_chanels);
            // Only the first dot starts selected, matching the strip's initial position at the
            // start.
            imageView.setSelected(i == 0);
        }

        //当滑动红点指示器跟随滑动
        if (indicatorScrollListener != null) {
            recyclerView.removeOnScrollListener(indicatorScrollListener);
        }
        indicatorScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible.
                int currentVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition(); //最后一个可完整显示的Item索引
                // Index 3 gives ceil(4/4) - 1 = 0, the first page; index 5 gives ceil(6/4) - 1 =
                // 1; index -1 gives -1, so no dot is selected.
                int currentVisibleIndicator = (int) Math.ceil((currentVisibleIndex + 1) * 1.0f / 4) - 1; //最后一个可完整显示的itemIndex所在页
                // Keeps the page within the dots that exist; with no dots the limit is -1, and the
                // loop below does nothing.
                currentVisibleIndicator = Math.min(indicatorViews.size() - 1, currentVisibleIndicator);

                for (int i = 0; i < indicatorViews.size(); i++) {
                    indicatorViews.get(i).setSelected(i == currentVisibleIndicator);
                }
            }
        };
        recyclerView.addOnScrollListener(indicatorScrollListener);


    }
}
