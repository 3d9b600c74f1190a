/*
 * Shows a full-screen answer-card dialog over a quiz activity. Each question appears as a numbered
 * cell in a six-column grid, grouped under a full-width heading for its question type, and tapping
 * a cell closes the dialog and moves the host to that question. All data comes from the host
 * activity through TopicPageContract, which onCreate requires; newInstance packs the restart flag
 * and a DoTopicInfo that onViewCreated uses for the header counts. The host's card type decides
 * both how cells are colored and which summary text and legend appear, while CardAdapter reads the
 * host's current position at bind time to mark the current cell.
 */
package com.tellenix.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.business.topic.topicModePerformers.TopicModePerformer;
import com.tellenix.ui.view.PressAlphaTextView;
import com.tellenix.util.DensityUtil;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopicCardDialogFragment extends BaseDialogFragment {
    public static final String TAG = "TopicCardDialogFragment";
    /**
     * TYPE_TOPIC and TYPE_CATEGORY double as span sizes in CardAdapter's SpanSizeLookup: a topic
     * cell takes 1 column and a category heading takes 6, which equals MAX_COLUMNS so it fills a
     * whole row; changing either value changes the grid layout.
     */
    private static final int TYPE_TOPIC = 1;
    private static final int TYPE_CATEGORY = 6;

    /**
     * Column count of the grid; the item decoration also uses it to find the last column.
     */
    private static final int MAX_COLUMNS = 6;

    /**
     * Arguments are stored under the keys "DATA2" and "DATA3", which onCreate reads back, so both
     * sides must keep the same keys; the DoTopicInfo travels in the bundle as a Serializable.
     */
    public static TopicCardDialogFragment newInstance(boolean restartEnable, DoTopicInfo doTopicInfo) {
        Bundle args = new Bundle();
        args.putSerializable("DATA2", doTopicInfo);
        args.putBoolean("DATA3", restartEnable);
        TopicCardDialogFragment fragment = new TopicCardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    Unbinder unbinder;
    /**
     * Host activity set in onCreate; it supplies the topic list, the current position and mode
     * performer, and the navigation and restart actions.
     */
    private TopicPageContract mTopicPageHost;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_topic_info)
    TextView mTvTopicInfo;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_restart)
    PressAlphaTextView mTvRestart;
    @BindView(R.id.tv_finish)
    PressAlphaTextView mTvFinish;
    @BindView(R.id.ll_right)
    LinearLayout mLlRight;
    @BindView(R.id.ll_wrong)
    LinearLayout mLlWrong;
    @BindView(R.id.ll_has_answer)
    LinearLayout mLlHasAnswer;
    @BindView(R.id.ll_current)
    LinearLayout mLlCurrent;
    @BindView(R.id.ll_bottom_indicator)
    LinearLayout mLlBottomIndicator;

    private boolean mRestartEnable;
    private DoTopicInfo mDoTopicInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast with a RuntimeException when the host activity does not implement
        // TopicPageContract, since every later step calls into it; the arguments are only read on
        // the success path.
        if (getActivity() instanceof TopicPageContract) {
            mTopicPageHost = (TopicPageContract) getActivity();
            mRestartEnable = getArguments().getBoolean("DATA3");
            mDoTopicInfo = (DoTopicInfo) getArguments().getSerializable("DATA2");
        } else {
            throw new RuntimeException(" activity must implements ITopicPageHost");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_topic_card, container, false);
        // The no-title feature is requested here, before the dialog receives this view as its
        // content, and the transparent window background lets the layout's own background show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.PopupAnimation);// 设置进出动画
        // Binding fills the @BindView fields; the returned Unbinder is kept so onDestroyView can
        // clear them.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to fill the screen in both directions; done in onStart, once
        // the dialog exists and is showing, and skipped if the window is null.
        if (getDialog().isShowing()) {
            // 设置宽高
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Six-column grid whose span sizes come from CardAdapter, so headings take whole rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), MAX_COLUMNS));
        final CardAdapter adapter = new CardAdapter(mTopicPageHost.getTopicModePerformer().getTopicCardType());
        adapter.bindToRecyclerView(mRecyclerView);

        // Copies the host's list so that grouping iterates over a snapshot.
        final ArrayList<TopicEntity> entityList = new ArrayList<>(mTopicPageHost.getTopicEntityList());
        // 按题型分组，每组以题型标题开头
        Map<TopicEntity.TopicType, List<Object>> categoryMap = new LinkedHashMap<>();
        // LinkedHashMap keeps types in the order they first appear. The first topic of a type
        // creates that type's list and puts the TopicType itself at its head as the heading item,
        // so topics of one type are gathered together even when they are not adjacent in the host
        // list. Example: topics t0, t1, t2 of types A, B, A give A, t0, t2, B, t1.
        for (TopicEntity entity : entityList) {
            TopicEntity.TopicType type = entity.getOriginalTopicType();
            List<Object> typedEntities = categoryMap.get(type);
            if (typedEntities == null) {
                typedEntities = new ArrayList<>();
                categoryMap.put(type, typedEntities);
                typedEntities.add(type);
            }
            typedEntities.add(entity);
        }
        // Flattens the groups into the adapter's list; the click listener reads this same list, so
        // its positions match adapter positions.
        final List<Object> items = new ArrayList<>();
        for (List<Object> mapValue : categoryMap.values()) {
            items.addAll(mapValue);
        }
        adapter.setNewData(items);
        // Headings shift positions, so the host's current position, a sortedIndex, is mapped to
        // the list index of the matching topic. Example: with items A, t0, t2, B, t1 and current
        // position 1, the grid scrolls to index 4. If no topic matches, the raw position is used
        // as it is.
        int scrollPosition = mTopicPageHost.getCurrentPosition();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof TopicEntity && ((TopicEntity) item).sortedIndex == mTopicPageHost.getCurrentPosition()) {
                scrollPosition = i;
                break;
            }
        }
        mRecyclerView.scrollToPosition(scrollPosition);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //头部信息
        mDoTopicInfo.calcTopicCountInfo(mTopicPageHost.getTopicEntityList());

        //cell点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Heading items are ignored; a topic click closes the dialog first, then asks the
                // host to move to that topic's sortedIndex.
                Object item = items.get(position);
                if (item instanceof TopicEntity) {
                    dismiss();
                    TopicEntity topicEntity = (TopicEntity) item;
                    mTopicPageHost.setPosition(topicEntity.sortedIndex, false);
                }
            }
        });

        //底部按钮
        if (mRestartEnable) {
            // With restart enabled, restart closes the dialog and asks the host to restart, while
            // finish closes it and triggers the activity's back handling.
            mTvRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mTopicPageHost.restartTest();
                }
            });

            mTvFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().onBackPressed();
                }
            });
        } else {
            // Without restart, the restart button is removed and the finish button is relabeled
            // "结束" (end) with a blue background; it still closes the dialog and goes back.
            mTvRestart.setVisibility(View.GONE);
            mTvFinish.setText("结束");
            mTvFinish.setBackgroundColor(getResources().getColor(R.color.textColorBlue));
            mTvFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().onBackPressed();
                }
            });
        }

        TopicModePerformer.TopicCardType cardType = mTopicPageHost.getTopicModePerformer().getTopicCardType();
        // SHOW_ONLY shows only the total and hides the legend. SHOW_ANSWER_OR_NOT adds answered
        // and unanswered counts with the answered legend, and SHOW_RIGHT_OR_WRONG also adds the
        // correct count with the right and wrong legend. Every count comes from mDoTopicInfo,
        // which calcTopicCountInfo fills earlier in this method, so that call has to stay before
        // these getters.
        if (cardType == TopicModePerformer.TopicCardType.SHOW_ONLY) {
            mTvTopicInfo.setText(new SpannableStringBuilder()
                    .append("共")
                    .append(StringUtils.colorText(String.valueOf(mDoTopicInfo.getTopicCount()), getResources().getColor(R.color.textColorBlue)))
                    .append("题")
            );
            mLlBottomIndicator.setVisibility(View.GONE);
        } else if (cardType == TopicModePerformer.TopicCardType.SHOW_ANSWER_OR_NOT) {
            // Answered is total minus unanswered; for example, 50 topics with 12 unanswered shows
            // 38 answered.
            mTvTopicInfo.setText(new SpannableStringBuilder()
                    .append("共")
                    .append(StringUtils.colorText(String.valueOf(mDoTopicInfo.getTopicCount()), getResources().getColor(R.color.textColorBlue)))
                    .append("题，已答")
                    .append(StringUtils.colorText(String.valueOf(mDoTopicInfo.getTopicCount() - mDoTopicInfo.getNotAnswerCount()), getResources().getColor(R.color.textColorBlue)))
                    .append("题，未答")
                    .append(StringUtils.colorText(String.valueOf(mDoTopicInfo.getNotAnswerCount()), getResources().getColor(R.color.wrong_answer_color)))
                    .append("题")
            );
            mLlHasAnswer.setVisibility(View.VISIBLE);
            mLlRight.setVisibility(View.GONE);
            mLlWrong.setVisibility(View.GONE);
        } else if (cardType == TopicModePerformer.TopicCardType.SHOW_RIGHT_OR_WRONG) {
            mTvTopicInfo.setText(new SpannableStringBuilder()
                    .append("共")
                    .append(StringUtils.colorText(String.valueOf(mDoTopicInfo.getTopicCount()), getResources().getColor(R.color.textColorBlue)))
                    .append("题，已答")
                    .append(StringUtils.colorText(String.valueOf(mDoTopicInfo.getTopicCount() - mDoTopicInfo.getNotAnswerCount()), getResources().getColor(R.color.textColorBlue)))
                    .append("题，未答")
                    .append(StringUtils.colorText(String.valueOf(mDoTopicInfo.getNotAnswerCount()), getResources().getColor(R.color.wrong_answer_color)))
                    .append("题")
                    .append("，")
                    .append("答对")
                    .append(StringUtils.colorText(String.valueOf(mDoTopicInfo.getCorrectCount()), getResources().getColor(R.color.wrong_answer_color)))
                    .append("题")
            );
            mLlHasAnswer.setVisibility(View.GONE);
            mLlRight.setVisibility(View.VISIBLE);
            mLlWrong.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the unbinder throws IllegalStateException if it is unbound
        // twice.
        unbinder.unbind();
    }

    /**
     * Resolves a theme attribute, following references, to the resource id it points at; this
     * turns the t_card_element_* attributes into background drawables for the current theme.
     */
    private int getResId(Context context, @AttrRes int attr) {
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Adapter over the mixed list of TopicType headings and TopicEntity cells that onViewCreated
     * builds.
     */
    private class CardAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
        private final TopicModePerformer.TopicCardType cardType;

        public CardAdapter(TopicModePerformer.TopicCardType cardType) {
            // Starts with no data; onViewCreated supplies it through setNewData.
            super(null);
            this.cardType = cardType;
            // Anything that is not a TopicEntity is treated as a heading, which is why convert
            // casts it to TopicType.
            setMultiTypeDelegate(new MultiTypeDelegate<Object>() {
                @Override
                protected int getItemType(Object o) {
                    if (o instanceof TopicEntity) {
                        return TYPE_TOPIC;
                    } else {
                        return TYPE_CATEGORY;
                    }
                }
            });
            getMultiTypeDelegate().registerItemType(TYPE_TOPIC, R.layout.item_tcard_cell)
                    .registerItemType(TYPE_CATEGORY, R.layout.item_topic_card_category);
            // 题目占一格，分类标题占满一行
            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                    // Returns the view type as the span size: 1 for a cell, 6 for a heading.
                    return getDefItemViewType(i);
                }
            });
        }

        @Override
        public void bindToRecyclerView(RecyclerView recyclerView) {
            super.bindToRecyclerView(recyclerView);
            // Every item gets 5dp above and below. Only one-column cells get side padding, 15dp on
            // the left in column 0 and on the right in column 5, so the cells are inset from the
            // edges while headings stay full width.
            getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = layoutParams.getViewLayoutPosition();
                    //设置间距
                    RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        outRect.top = outRect.bottom = DensityUtil.dp2px(view.getContext(), 5.0F);
                        GridLayoutManager layoutManager1 = (GridLayoutManager) layoutManager;
                        GridLayoutManager.SpanSizeLookup lookup = layoutManager1.getSpanSizeLookup();
                        if (lookup != null && lookup.getSpanSize(position) == 1) {
                            int spanIndex = lookup.getSpanIndex(position, MAX_COLUMNS);
                            //设置最左端和最右端间距
                            int outLRSpan = DensityUtil.dp2px(view.getContext(), 15.0F);
                            if (spanIndex == 0) {
                                outRect.left = outLRSpan;
                            } else if (spanIndex == MAX_COLUMNS - 1) {
                                outRect.right = outLRSpan;
                            }
                        }
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            switch (holder.getItemViewType()) {
                case TYPE_TOPIC: {
                    convertTopicCell(holder, (TopicEntity) item);
                    break;
                }
                case TYPE_CATEGORY: {
                    // A heading shows its TopicType's description.
                    TopicEntity.TopicType topicType = (TopicEntity.TopicType) item;
                    holder.setText(R.id.tv_category_title, topicType.getDesc());
                    break;
                }
            }
        }

        /**
         * Returns the resolved value's data field, which is used here as a color int for the cell
         * text.
         */
        private int resolveAttrData(Context context, @AttrRes int attr) {
            final TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(attr, typedValue, true);
            return typedValue.data;
        }

        /**
         * These are attribute ids rather than drawables; getResId maps them through the theme at
         * bind time.
         */
        int t_card_element_unanswered = R.attr.t_card_element_unanswered;
        int t_card_element_right = R.attr.t_card_element_right;
        int t_card_element_wrong = R.attr.t_card_element_wrong;
        int t_card_element_current = R.attr.t_card_element_current;
        int t_card_element_answered = R.attr.t_card_element_answered;

        private void convertTopicCell(BaseViewHolder holder, TopicEntity topicEntity) {

            // The collection icon is hidden on every cell, and the label is the 1-based number, so
            // sortedIndex 0 shows 1.
            holder.setVisible(R.id.iv_collection, false);
            holder.setText(R.id.text, String.valueOf(topicEntity.sortedIndex + 1));

            int textColor = resolveAttrData(holder.itemView.getContext(), R.attr.textColor);
            int backgroundAttr = t_card_element_unanswered;

            // The current topic takes priority and keeps the theme text color. Next, topics whose
            // isEnableJudgeType is false get the right style with white text. Otherwise the card
            // type decides; SHOW_ONLY has no case here, so those cells stay in the unanswered
            // style.
            if (topicEntity.sortedIndex == mTopicPageHost.getCurrentPosition()) {
                backgroundAttr = t_card_element_current;
            } else {
                if (!topicEntity.isEnableJudgeType()) {
                    backgroundAttr = t_card_element_right;
                    textColor = Color.WHITE;
                } else {
                    switch (cardType) {
                        case SHOW_ANSWER_OR_NOT: {
                            // An empty user answer counts as unanswered.
                            if (StringUtils.isEmpty(topicEntity.getUserAnswer())) {
                                backgroundAttr = t_card_element_unanswered;
                            } else {
                                backgroundAttr = t_card_element_answered;
                                textColor = Color.WHITE;
                            }
                            break;
                        }
                        case SHOW_RIGHT_OR_WRONG: {
                            if (StringUtils.isEmpty(topicEntity.getUserAnswer())) {
                                backgroundAttr = t_card_element_unanswered;
                            } else {
                                // Answered topics get the right or wrong style from
                                // isAnswerCorrect(true), with white text.
                                backgroundAttr = topicEntity.isAnswerCorrect(true) ? t_card_element_right : t_card_element_wrong;
                                textColor = Color.WHITE;
                            }
                            break;
                        }
                    }
                }
            }
            holder.setTextColor(R.id.text, textColor);
            // The background drawable is looked up through the theme of the fragment's context.
            holder.setBackgroundRes(R.id.text, getResId(TopicCardDialogFragment.this.getContext(), backgroundAttr));
        }
    }
}
