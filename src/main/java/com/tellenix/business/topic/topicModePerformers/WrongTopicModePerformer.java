/*
 * Runs the topic page in "my wrong questions" mode for one main test item and one wrong-set
 * status, both carried in a Bundle from start to the constructor. The constructor picks a
 * ViewFactory by status: 1 gives the handled button, 2 gives the delete button, and any other
 * value also gives the handled button. Status 2 also shows all answers, uses a show-only topic
 * card and turns off restart. Each extra button adds a page-change listener that keeps its
 * selected state in sync with the current topic. Clicking it changes the wrong record of every
 * topic in the current group and reports each change to the host's serializer.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.TopicWrongBean;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  功能：做错了的题目集合
 *
 * </pre>
 */

public final class WrongTopicModePerformer extends PracticeTopicPerformer {

    /**
     * Passed to the record DAO query and forms the first half of the serialize id.
     */
    private int mainTestItem;
    /**
     * Chooses the extra button, the answer display, the card type and whether restart is allowed.
     * It is also the status a topic goes back to when it is un-marked as handled.
     */
    private int wrongSetStatus;
    /**
     * Set once in the constructor and read by getBottomFunctionViews to build the extra bottom
     * button.
     */
    private ViewFactory viewFactory;

    /**
     * The bundle keys must match the ones the constructor reads back.
     */
    public static void start(Context context,int mainTestItem, int wrongSetStatus) {
        Bundle bundle = new Bundle();
        bundle.putInt("main_test_item", mainTestItem);
        bundle.putInt("wrong_set_status", wrongSetStatus);
        startTopicPage(context, bundle, WrongTopicModePerformer.class);
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a bundle without "wrong_set_status" falls to
     * the default factory.
     */
    public WrongTopicModePerformer(AppCompatActivity context, Bundle bundle, TopicPageContract topicPageContract) {
        super(context, bundle, topicPageContract);
        mainTestItem = bundle.getInt("main_test_item");
        wrongSetStatus = bundle.getInt("wrong_set_status");
        // Example: status 1 gives HandledViewFactory, 2 gives DeleteViewFactory, and 0 or 3 give
        // DefaultViewFactory, which builds the same handled button as case 1.
        switch (wrongSetStatus) {
            case 1:
                viewFactory = new HandledViewFactory();
                break;
            case 2:
                viewFactory = new DeleteViewFactory();
                break;
            default:
                viewFactory = new DefaultViewFactory();
        }
    }

    @Override
    public String getQuestionIds() {
        // The DAO filters by both values and decides the format of the returned id string.
        return DatabaseHelper.getInstance(getContext()).getRecordDao()
                .getWrongQuestionIds(mainTestItem, wrongSetStatus);
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        // Returns null, so this mode supplies no downloaded answer list.
        return null;
    }

    @Override
    public boolean showTopicWrongIndicatorView() {
        return true;
    }

    @Override
    public ShowAnswerType getDefaultShowAnswerType() {
        // Status 2 shows every answer; every other status shows answers only for topics that
        // already have one.
        if (wrongSetStatus == 2) {
            return ShowAnswerType.SHOW_ALL;
        }
        return ShowAnswerType.SHOW_ONLY_HAVE_ANSWER;
    }

    @NonNull
    @Override
    public TopicCardType getTopicCardType() {
        // Status 2 gets a show-only card; other statuses keep the parent's card type.
        if (wrongSetStatus == 2)
            return TopicCardType.SHOW_ONLY;
        return super.getTopicCardType();
    }



    @NonNull
    @Override
    public List<FunctionView> getBottomFunctionViews(ViewGroup container) {
        // The extra button is created first but inserted third, after collection and answer and
        // before the placeholder and topic card. The null check leaves its slot out if a factory
        // returns null.
        FunctionView extraFunctionView = viewFactory.createFunctionView(container);
        List<FunctionView> functionViews = new ArrayList<>();
        functionViews.add(createCollectionFunctionView(container));
        functionViews.add(createAnswerFunctionView(container));
        if (extraFunctionView != null)
            functionViews.add(extraFunctionView);
        functionViews.add(createPlaceHolderFunctionView(container));
        functionViews.add(createTopicCardFunctionView(container));
        return functionViews;
    }

    /**
     * Used for status 2: the extra button toggles the deleted flag.
     */
    class DeleteViewFactory implements ViewFactory {
        @Override
        public FunctionView createFunctionView(ViewGroup container) {
            return createDeleteFunctionView(container);
        }
    }

    class HandledViewFactory implements ViewFactory {
        @Override
        public FunctionView createFunctionView(ViewGroup container) {
            return createHandledFunctionView(container);
        }
    }


    /**
     * Builds the handled button, the same as HandledViewFactory.
     */
    class DefaultViewFactory implements ViewFactory {
        @Override
        public FunctionView createFunctionView(ViewGroup container) {
            return createHandledFunctionView(container);
        }
    }

    /**
     * Lets the constructor fix the extra bottom button once, so getBottomFunctionViews needs no
     * status switch.
     */
    interface ViewFactory {
        FunctionView createFunctionView(ViewGroup container);
    }


    protected final FunctionView createDeleteFunctionView(ViewGroup container) {
        final View deleteView = findViewByLayout(container, R.layout.view_topic_function_delete);
        // Marks the button selected while the topic's deleted flag is non-zero. Topics with no
        // wrong record leave the state unchanged.
        final OnTopicPageChangeListener changeListener = new OnTopicPageChangeListener() {
            @Override
            public void onTopicPageChanged(int position, TopicEntity topicEntity) {
                if (topicEntity.getTopicWrongInfo() != null)
                    deleteView.setSelected(topicEntity.getTopicWrongInfo().getDeleted() != 0);
            }
        };
        // Registered in the shared listener list, so every page change refreshes this button.
        getOnTopicPageChangeListeners().add(changeListener);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles each topic in the current group independently: deleted 0 becomes 1 and
                // is reported as true, any other value becomes 0 and is reported as false. Topics
                // without a wrong record are skipped.
                for (TopicEntity topicEntity : getCurrentTopicEntity().groupTopicEntities) {
                    TopicWrongBean topicWrongInfo = topicEntity.getTopicWrongInfo();
                    if (topicWrongInfo != null) {
                        if (topicWrongInfo.getDeleted() == 0) {
                            topicWrongInfo.setDeleted(1);
                            topicPageHost.getTopicDataSerializer().onWrongStatusChanged(topicEntity.getQuestionId(), true);
                        } else {
                            topicWrongInfo.setDeleted(0);
                            topicPageHost.getTopicDataSerializer().onWrongStatusChanged(topicEntity.getQuestionId(), false);
                        }
                    }
                }
                // The toast follows only the current topic's new flag: "已恢复" when it is back to 0,
                // otherwise "已删除".
                TopicWrongBean topicWrongInfo = getCurrentTopicEntity().getTopicWrongInfo();
                if (topicWrongInfo != null) {
                    ToastUtil2.show(topicWrongInfo.getDeleted() == 0 ? "已恢复" : "已删除", Toast.LENGTH_SHORT);
                }
                // Called by hand because the page did not change, so no listener event would
                // refresh the button.
                changeListener.onTopicPageChanged(getCurrentTopicEntity().sortedIndex, getCurrentTopicEntity());
            }
        });
        return new FunctionView(deleteView);
    }


    protected final FunctionView createHandledFunctionView(ViewGroup container) {
        final View handledView = findViewByLayout(container, R.layout.view_topic_function_handled);
        // Marks the button selected while the topic's current wrong status equals 2.
        final OnTopicPageChangeListener changeListener = new OnTopicPageChangeListener() {
            @Override
            public void onTopicPageChanged(int position, TopicEntity topicEntity) {
                if (topicEntity.getTopicWrongInfo() != null)
                    handledView.setSelected(topicEntity.getTopicWrongInfo().getCurrentTopicWrongStatus() == 2);
            }
        };
        // Added to the same shared list, so a page change refreshes this button as well.
        getOnTopicPageChangeListeners().add(changeListener);
        handledView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (TopicEntity topicEntity : getCurrentTopicEntity().groupTopicEntities) {
                    TopicWrongBean topicWrongInfo = topicEntity.getTopicWrongInfo();
                    if (topicWrongInfo != null) {
                        // Toggle per topic. Example: opened with wrongSetStatus 1, a topic at
                        // status 2 goes back to 1, and a topic at 1 is marked handled.
                        if (topicWrongInfo.getCurrentTopicWrongStatus() == 2)
                            topicWrongInfo.updateTopicWrongStatus(wrongSetStatus);
                        else
                            topicWrongInfo.markAsHandled(true);
                        // Pushes the new status to the host at the topic's sorted index, then
                        // hands the whole record to the serializer.
                        topicPageHost.changeTopicWrongStatus(topicEntity.sortedIndex,
                                topicWrongInfo.getCurrentTopicWrongStatus());
                        topicPageHost.getTopicDataSerializer().onWrongTopicAdded(topicWrongInfo);
                    }
                }
                // Refreshes the selected state at once, as in the delete button.
                changeListener.onTopicPageChanged(getCurrentTopicEntity().sortedIndex, getCurrentTopicEntity());
            }
        });
        return new FunctionView(handledView);
    }


    @Override
    @Nullable
    public CharSequence getTitle() {
        return "我的错题";
    }

    @Override
    public String getSerializeId() {
        // Example: mainTestItem 5 with status 2 gives "5:2", so each item/status pair is saved
        // under its own id.
        return mainTestItem + ":" + wrongSetStatus;
    }

    @Override
    public boolean enableReStart() {
        // Restart is offered for every status except 2.
        return wrongSetStatus != 2;
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        // Answers are saved under the redo-wrong type, the same type used for the topic info
        // below.
        return TopicAnswerSerializeType.REDO_WRONG;
    }

    @Nullable
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.REDO_WRONG;
    }
}
