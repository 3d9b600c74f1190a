/*
 * Searches answer-board questions by keyword and lists them with AnswerBoardAdapter. A search runs
 * from the search button, the keyboard's GO or SEARCH action, or the error view's reload. Each new
 * search unsubscribes the previous one before starting, so only the latest request can update the
 * list. ChangingFaces2 shows loading, empty, content or network error for the current search.
 */
package com.tellenix.func.answerboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.AnswerFeedBean;
import com.tellenix.net.NetRequestManager;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.AnswerBoardAdapter;
import com.tellenix.util.ListUtils;
import com.tellenix.util.StatusBarUtil;
import com.tellenix.util.DensityUtil;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 答疑搜索
 */
public class AnswerBoardSearchActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.rv_comment)
    RecyclerView recyclerView;
    @BindView(R.id.change_face)
    ChangingFaces2 changeFace;
    /**
     * Created with null data; filled only when a search completes with results.
     */
    private AnswerBoardAdapter searchAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, AnswerBoardSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.BLACK);
        setContentView(R.layout.answer_board_search_activity);
        ButterKnife.bind(this);

        searchAdapter = new AnswerBoardAdapter(null, this);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter.bindToRecyclerView(recyclerView);
        // Shows the custom view before any search has run.
        changeFace.setViewStatus(ViewStatus.CustomView1);
        changeFace.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus status) {
                onSearchClicked();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only GO and SEARCH trigger a search; other actions return false and are left to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_SEARCH
                        ) {
                    onSearchClicked();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Holds the latest search, so the next search can cancel it.
     */
    private Subscription searchSubscription;

    private String getKeyword() {
        // The text is trimmed; an empty keyword is still sent.
        return editText.getText().toString().trim();
    }

    @OnClick(R.id.tv_search)
    public void onSearchClicked() {

        DensityUtil.hideSoftInput(this);
        // Cancelling first stops a slower earlier response from overwriting newer results.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }

        // doOnSubscribe shows the loading view as soon as the search is subscribed.
        searchSubscription = NetRequestManager.getAnswerFeedsByKey(getKeyword())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        changeFace.showLoadingView();
                    }
                })
                .subscribe(new CancelableSubscriber() {
                    // A new subscriber, and so a new list, is created per search; the lists from
                    // every onNext are merged into it.
                    private final List<AnswerFeedBean> results = new ArrayList<>();

                    @Override
                    public void onNext(Object t) {
                        addResults((List<AnswerFeedBean>) t);
                    }

                    @Override
                    public void onCompleted() {
                        // Empty when no list arrived or every list was null or empty.
                        if (results.isEmpty()) {
                            changeFace.showEmptyView();
                        } else {
                            changeFace.showContentView();
                            searchAdapter.setNewData(results);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        changeFace.showNetErrorView();
                    }

                    public void addResults(List<AnswerFeedBean> t) {
                        if (!ListUtils.isEmpty(t)) {
                            results.addAll(t);
                        }
                    }
                });
        // Registered so the search is cancelled when the activity is destroyed.
        getOnDestoryCencelHelper().add(searchSubscription);
    }

}
