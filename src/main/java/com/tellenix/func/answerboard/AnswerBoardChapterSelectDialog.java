/*
 * Shows a full-width bottom sheet of chapters grouped by unit, where tapping a chapter hands its
 * id and name and its unit's id and name to a ChapterSelectListener and closes the sheet. The
 * selected id must be set before the first show, because onCreate uses it to choose between an
 * unselect action and a plain title. onCreate wires the list and loads chapters once through
 * ChapterCacheManager; the result fills the adapter and, after a short delay, the selected
 * chapter's unit is expanded and scrolled to. View bindings and the load subscription are released
 * on detach, and bindings are restored on reattach.
 */
package com.tellenix.func.answerboard;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oblelio.views.ChangingFaces2;
import com.tellenix.bean.xml.TKItem;
import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.business.ChapterCacheManager;
import com.tellenix.ui.adapter.base.BaseExpandableAdapter;
import com.tellenix.util.ScreenUtil;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class AnswerBoardChapterSelectDialog extends BottomSheetDialog {
    public static final String TAG = "AnswerBoardChapterSelectDialog";
    private ChapterSelectListener listener;
    @BindView(R.id.change_face)
    ChangingFaces2 changeFace;
    @BindView(R.id.expandable_list_view)
    ExpandableListView expandableListView;
    @BindView(R.id.tv_unselected)
    TextView tvUnselected;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Created together with the dialog, so setSelectedId can store an id before onCreate has bound
     * any views.
     */
    private final ChapterAdapter adapter = new ChapterAdapter();
    private Unbinder unbinder;
    private Subscription subscription;

    public AnswerBoardChapterSelectDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Creates, configures and shows the sheet, returning it so the caller can keep or dismiss it.
     */
    public static AnswerBoardChapterSelectDialog showDialog(@NonNull Context context, @Nullable String currentTopicId, @Nullable ChapterSelectListener chapterSelectListener) {
        AnswerBoardChapterSelectDialog dialog = new AnswerBoardChapterSelectDialog(context);
        dialog.setSelectedId(currentTopicId);
        dialog.setListener(chapterSelectListener);
        // show() triggers onCreate on first display, which is why the selected id and listener are
        // set before it.
        dialog.show();
        return dialog;
    }

    public void setListener(ChapterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_board_chapter_selecte_dialog);
        unbinder = ButterKnife.bind(this);

        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int index) {
                // Collapses every other group whenever one expands, so at most one unit is open at
                // a time.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (index != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (listener != null) {
                    // Ids reach the listener as strings built with String.valueOf, so chapter 37
                    // in unit 5 arrives as "37" and "5".
                    TKItem child = adapter.getChildItem(groupPosition, childPosition);
                    listener.onChapterSelected(String.valueOf(child.getId()), child.getName(), String.valueOf(child.getParentId()), child.getParentName());
                }

                // The sheet closes on any chapter tap, even with no listener; returning true marks
                // the click as handled.
                dismiss();
                return true;
            }
        });

        // With a chapter already chosen, the header shows an unselect action in place of the
        // title; this is decided once here, so a later setSelectedId does not switch the header.
        if (!TextUtils.isEmpty(adapter.selectedId)) {
            tvUnselected.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            tvUnselected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUnselected();
                    }
                    dismiss();
                }
            });
        } else {
            tvUnselected.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }

        loadChapters();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onCreate runs only on the first show, so when a dismissed dialog is shown again the
        // bindings released in onDetachedFromWindow are restored here.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Stretches the sheet window to the full screen width each time it starts.
            layoutParams.width = ScreenUtil.getScreenSize(getContext()).x;
            getWindow().setAttributes(layoutParams);
        }
    }

    public void setSelectedId(@Nullable String currentTopicId) {
        adapter.setSelectedId(currentTopicId);
        // Refreshes the rows so the highlight follows the new id.
        adapter.notifyDataSetChanged();
    }

    private void loadChapters() {
        // toSingle expects exactly one emission, so a source that completes empty or emits twice
        // reaches onError and shows the error view; results arrive on the main thread, and the
        // loading view appears at subscribe time.
        subscription = ChapterCacheManager.observeChapters(getContext())
                .map(new Func1<ChapterCacheManager.ChapterResult, List<UnitTopicBean>>() {
                    @Override
                    public List<UnitTopicBean> call(ChapterCacheManager.ChapterResult chapterResult) {
                        return chapterResult.getUnitTopics();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        changeFace.showLoadingView();
                    }
                })
                .subscribe(new SingleSubscriber<List<UnitTopicBean>>() {
                    @Override
                    public void onSuccess(List<UnitTopicBean> value) {
                        showChapters(value);
                    }

                    private void showChapters(List<UnitTopicBean> value) {
                        changeFace.showContentView();
                        adapter.setItems(value);
                        expandableListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Expansion and scrolling run 300 ms after the items are set; the
                                // null check covers a dialog detached in the meantime, since
                                // unbinding clears the bound view fields.
                                int[] groupAndChild = adapter.findSelectedPosition();
                                if (groupAndChild != null && expandableListView != null) {
                                    expandableListView.expandGroup(groupAndChild[0], true);
                                    expandableListView.setSelectedChild(groupAndChild[0], groupAndChild[1], true);
                                }
                            }
                        }, 300);
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        changeFace.showErrorView();
                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding and unsubscribing on detach keep a late load result from touching the views of
        // a dismissed dialog.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // The back icon behaves like the system back key, which cancels the dialog when it is
        // cancelable.
        onBackPressed();
    }

    /**
     * Backs the two-level list, with UnitTopicBean units as groups and their TKItem chapters as
     * children, while selectedId marks the chapter to highlight.
     */
    private static class ChapterAdapter extends BaseExpandableAdapter {
        private final List<UnitTopicBean> items = new ArrayList<>();
        private String selectedId;

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getUnitTopic(groupPosition);
        }

        public void setItems(List<UnitTopicBean> items) {
            // A null list is ignored and the previous items stay; otherwise the given list is
            // copied into the adapter's own list.
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getUnitTopic(groupPosition).getItems().size();
        }

        public UnitTopicBean getUnitTopic(int groupPosition) {
            return items.get(groupPosition);
        }

        /**
         * 查找该选中的条目的位置：group child
         */
        @Nullable
        public int[] findSelectedPosition() {
            // Compares ids as strings and returns the first match as {group, child}, so selectedId
            // "37" found as the third chapter of the second unit gives {1, 2}. Returns null when
            // nothing is selected or no chapter matches, and units with a null item list are
            // skipped.
            if (!TextUtils.isEmpty(selectedId)) {
                for (int i = 0; i < items.size(); i++) {
                    final UnitTopicBean item = items.get(i);
                    List<TKItem> tkItems = item.getItems();
                    for (int j = 0; tkItems != null && j < tkItems.size(); j++) {
                        TKItem chapter = tkItems.get(j);
                        String chapterId = String.valueOf(chapter.getId());
                        if (TextUtils.equals(selectedId, chapterId)) {
                            return new int[]{i, j};
                        }
                    }
                }
            }
            return null;
        }

        public TKItem getChildItem(int groupPosition, int childPosition) {
            return getUnitTopic(groupPosition).getItems().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getUnitTopic(groupPosition).getId();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition).getId();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ParentVH parentVH;
            // Reuses the holder kept in a recycled row's tag, inflating a new row only when none
            // is offered.
            if (convertView == null) {
                parentVH = new ParentVH(parent);
                convertView = parentVH.itemView;
                convertView.setTag(parentVH);
            } else {
                parentVH = (ParentVH) convertView.getTag();
            }
            final UnitTopicBean unitTopicBean = getUnitTopic(groupPosition);
            parentVH.tvTitle.setText(unitTopicBean.getName());
            // The arrow icon reflects whether this unit is currently expanded.
            if (isExpanded) {
                parentVH.ivIndicator.setImageResource(R.drawable.ic_chapter_selector_open);
            } else {
                parentVH.ivIndicator.setImageResource(R.drawable.ic_chapter_selector_close);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildrenVH childrenVH;
            if (convertView == null) {
                childrenVH = new ChildrenVH(parent);
                convertView = childrenVH.itemView;
                convertView.setTag(childrenVH);
            } else {
                childrenVH = (ChildrenVH) convertView.getTag();
            }
            final TKItem excerptTopicSet = getChildItem(groupPosition, childPosition);
            childrenVH.tvTitle.setText(excerptTopicSet.getName());
            // Both branches set the text state, indicator and background, because a recycled row
            // may still show another chapter's highlight.
            if (TextUtils.equals(selectedId, String.valueOf(excerptTopicSet.getId()))) {
                childrenVH.tvTitle.setSelected(true);
                childrenVH.ivIndicator.setVisibility(View.VISIBLE);
                childrenVH.itemView.setBackgroundResource(R.color.blue_e9f2fd);
            } else {
                childrenVH.ivIndicator.setVisibility(View.INVISIBLE);
                childrenVH.tvTitle.setSelected(false);
                childrenVH.itemView.setBackgroundResource(R.color.gray_background);
            }

            return convertView;
        }

        public void setSelectedId(String currentTopicId) {
            selectedId = currentTopicId;
        }
    }

    /**
     * Holds a chapter row's views, inflated without attaching to the parent since the list adds
     * the row itself.
     */
    static class ChildrenVH {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_indicator)
        ImageView ivIndicator;
        @BindView(R.id.viewLine)
        LinearLayout viewLine;
        final View itemView;

        private ChildrenVH(ViewGroup parent) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_board_chapter_select_item_children_item, parent, false);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Same holder pattern for a unit row, holding its title and expand arrow.
     */
    static class ParentVH {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_indicator)
        ImageView ivIndicator;
        private final View itemView;

        private ParentVH(ViewGroup parent) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_board_chapter_select_item_parent_item, parent, false);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onChapterSelected receives the chapter id and name first, then its unit's id and name;
     * onUnselected fires when the user clears the current selection.
     */
    public interface ChapterSelectListener {
        void onChapterSelected(@NonNull String childrenId, @NonNull String childrenName, @NonNull String parentId, @NonNull String parentName);

        void onUnselected();
    }
}
