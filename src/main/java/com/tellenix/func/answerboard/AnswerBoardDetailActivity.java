/*
 * Shows one answer-board question with its thread of exchanges, up to two related questions, and
 * the collect and continue-ask actions. loadData builds one Rx chain: it gets the question bean,
 * fills in its chapter names from ChapterCacheManager, fetches same-chapter questions minus this
 * one, and pairs the two. Once the chain completes, the main thread rebuilds the list data,
 * header, footer and bottom actions. currentBean is set only then, and the continue-ask and
 * collect click handlers read it. Error reload, swipe refresh and a successful continue-ask result
 * all rerun loadData(true), and every subscription is registered with getOnDestoryCencelHelper.
 */
package com.tellenix.func.answerboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.LoadingDialog;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.squareup.picasso.Picasso;
import com.tellenix.bean.AnswerFeedBean;
import com.tellenix.bean.SimplifySection;
import com.tellenix.business.ChapterCacheManager;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.NetRequestManager;
import com.tellenix.ui.activity.AskQuestionActivity;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import de.hdodenhof.circleimageview.CircleImageView;
import com.tellenix.ui.view.ContentWebView;
import com.tellenix.util.ListUtils;
import com.tellenix.util.TimeFormatter;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 答疑详情
 */
public class AnswerBoardDetailActivity extends BaseActivity {

    /**
     * Request code for launching AskQuestionActivity; onActivityResult reloads only for this code
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE_CONTINUE_ASK = 0x0001;
    /**
     * Posted on the default EventBus after a successful add or remove of this question's
     * collection.
     */
    public static final String ANSWER_BOARD_COLLECTION_COUNT_CHANGE = "ANSWER_BOARD_COLLECTION_COUNT_CHANGE";

    @BindView(R.id.change_face)
    ChangingFaces2 changeFace;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_comment)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    ESSwipeRefreshLayout swipeRefresh;
    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.tv_ask)
    View tvAsk;

    /**
     * Bound to the RecyclerView in onCreate; its data is replaced on every completed load.
     */
    private final ExchangeAdapter answerAdapter = new ExchangeAdapter();
    /**
     * Null until the first load completes with a question; the continue-ask and collect click
     * handlers read it, and they are only attached after it is set.
     */
    private AnswerFeedBean currentBean;

    /**
     * Passes only the id, so loadData finds no bean extra and always fetches the question from the
     * network.
     */
    public static void start(Context context, String questionId) {
        Intent intent = new Intent(context, AnswerBoardDetailActivity.class);
        intent.putExtra("questionId", questionId);
        context.startActivity(intent);
    }

    /**
     * 跳转到详情页
     */
    public static void start(Context context, AnswerFeedBean data, int requestCode) {
        // Carries the bean so the first load can skip the network, plus its id for later forced
        // refreshes; the context is cast, so it must be an Activity.
        Intent intent = new Intent(context, AnswerBoardDetailActivity.class);
        intent.putExtra("AnswerFeedBean", data);
        intent.putExtra("questionId", String.valueOf(data.getId()));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.answer_board_detail_activity);
        ButterKnife.bind(this);

        // Binding comes first because setEmptyView by layout id inflates into the adapter's bound
        // RecyclerView.
        answerAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Keeps the question header and related footer visible even when the question has no
        // exchanges and the empty view is shown.
        answerAdapter.setHeaderFooterEmpty(true, true);

        answerAdapter.setEmptyView(R.layout.answer_board_detail_empty);
        changeFace.setOnErrorReloadListener(new OnErrorReloadListener() {

            @Override
            public void onReload(ViewStatus status) {
                // Shows the loading view before the forced reload replaces it with content, empty
                // or error.
                changeFace.showLoadingView();
                loadData(true);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // The first load may reuse the bean from the intent; every later load forces a fetch.
        loadData(false);
    }

    /**
     * When needFoceRefresh is true, the intent bean is ignored and the question is fetched by
     * questionId.
     */
    private void loadData(final boolean needFoceRefresh) {
        // defer reads the intent only when the chain is subscribed, which happens on the io
        // scheduler set further down.
        Subscription s = Observable.defer(new Func0<Observable<AnswerFeedBean>>() {
            @Override
            public Observable<AnswerFeedBean> call() {
                return fetchBean();
            }

            public Observable<AnswerFeedBean> fetchBean() {
                AnswerFeedBean answerFeedBean = (AnswerFeedBean) getIntent().getSerializableExtra("AnswerFeedBean");
                // Example: opened from a list with a bean, the first call emits that bean; a
                // pull-to-refresh passes true and goes to the network instead.
                if (answerFeedBean != null && !needFoceRefresh) {
                    return Observable.just(answerFeedBean);
                }
                // Both start methods put questionId, so this fallback has an id whichever way the
                // screen was opened.
                return NetRequestManager.getAnswerFeeds(getIntent().getStringExtra("questionId"));
            }

        }).doOnNext(new Action1<AnswerFeedBean>() {
            @Override
            public void call(AnswerFeedBean answerFeedBean) {
                bindChapter(answerFeedBean);
            }

            // Mutates the bean in place: looks up the top-level section by getCharpterid, then the
            // child name via find(getCharpteridTwo). If the map or the section is missing, the
            // names stay unset and the header shows "?".
            public void bindChapter(AnswerFeedBean answerFeedBean) {
                ChapterCacheManager manager = ChapterCacheManager.getInstance(getApplicationContext());
                HashMap<String, SimplifySection> cts = manager.getChapterMap();
                if (cts != null) {
                    SimplifySection simplifySection = cts.get(answerFeedBean.getCharpterid());
                    if (simplifySection != null) {
                        answerFeedBean.setChapterName(simplifySection.find(answerFeedBean.getCharpteridTwo()));
                        answerFeedBean.setChapterParentName(simplifySection.getName());
                    }
                }
            }
        }).flatMap(new Func1<AnswerFeedBean, Observable<Pair<AnswerFeedBean, List<AnswerFeedBean>>>>() {
            @Override
            public Observable<Pair<AnswerFeedBean, List<AnswerFeedBean>>> call(final AnswerFeedBean bean) {
                return fetchRelatedPairs(bean);
            }

            // Emits the bean and its related list together as one Pair, so onCompleted gets both
            // from a single item.
            public Observable<Pair<AnswerFeedBean, List<AnswerFeedBean>>> fetchRelatedPairs(final AnswerFeedBean bean) {
                return fetchRelated(bean.getId(), bean.getCharpterid(), bean.getCharpteridTwo())
                        .flatMap(new Func1<List<AnswerFeedBean>, Observable<Pair<AnswerFeedBean, List<AnswerFeedBean>>>>() {
                            @Override
                            public Observable<Pair<AnswerFeedBean, List<AnswerFeedBean>>> call(List<AnswerFeedBean> relatedQuestions) {
                                return Observable.just(new Pair<>(bean, relatedQuestions));
                            }
                        });
            }

            // Range-request errors become an empty list, so the question still displays without
            // related items. The request's items are flattened, the entry whose id equals selfId
            // is dropped, and the rest are collected back into a list. Example: ids 5, 7, 9 with
            // selfId 7 give [5, 9].
            private Observable<List<AnswerFeedBean>> fetchRelated(final int selfId, String firstPart, String secondPart) {
                return NetRequestManager.getAnswerFeedsByRange(firstPart, secondPart)
                        .onErrorReturn(new Func1<Throwable, List<AnswerFeedBean>>() {
                            @Override
                            public List<AnswerFeedBean> call(Throwable throwable) {
                                return Collections.emptyList();
                            }
                        })
                        .flatMap(new Func1<List<AnswerFeedBean>, Observable<AnswerFeedBean>>() {
                            @Override
                            public Observable<AnswerFeedBean> call(List<AnswerFeedBean> feedBeen) {
                                return Observable.from(feedBeen);
                            }
                        })
                        .filter(new Func1<AnswerFeedBean, Boolean>() {
                            @Override
                            public Boolean call(AnswerFeedBean answerFeedBean) {
                                return answerFeedBean.getId() != selfId;
                            }
                        }).toList().defaultIfEmpty(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
            // Runs on completion or error, so the pull-to-refresh spinner stops either way.
            @Override
            public void call() {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        })
                .subscribe(new CancelableSubscriber() {

                    // Holds the last Pair passed to onNext; onCompleted decides what to show from
                    // it.
                    private Pair<AnswerFeedBean, List<AnswerFeedBean>> result;

                    public void setResult(Pair<AnswerFeedBean, List<AnswerFeedBean>> result) {
                        this.result = result;
                    }


                    @Override
                    public void onNext(Object t) {
                        setResult((Pair<AnswerFeedBean, List<AnswerFeedBean>>) t);
                    }

                    @Override
                    public void onCompleted() {
                        // Shows the empty view when no Pair arrived or the Pair holds no question.
                        if (result == null || result.first == null) {
                            changeFace.showEmptyView();
                        } else {
                            changeFace.showContentView();
                            // Header and footer are removed before they are re-added, so repeated
                            // loads do not stack duplicates.
                            currentBean = result.first;
                            List<AnswerFeedBean.Exchange> exchanges = currentBean.getExchanges();
                            answerAdapter.setNewData(exchanges);
                            setupHeader(currentBean, answerAdapter);
                            setupRelatedQuestions(result.second, answerAdapter);

                            setupBottomActions(currentBean, answerAdapter);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        changeFace.showNetErrorView();
                        ToastUtil2.show("网络错误", 0);
                    }
                });

        getOnDestoryCencelHelper().add(s);
    }

    /**
     * 设置头部
     */
    private void setupHeader(AnswerFeedBean data, BaseQuickAdapter answerAdapter) {
        // Builds a fresh header view on each load; removing all headers first keeps exactly one.
        View header = HeaderViewHolder.create(this, data);
        answerAdapter.removeAllHeaderView();
        answerAdapter.addHeaderView(header);

    }

    /**
     * Used only to inflate and fill the header view once; the adapter receives its itemView, not
     * the holder.
     */
    static final class HeaderViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_head_owner)
        CircleImageView ivHeadOwner;
        @BindView(R.id.tv_owner_name)
        TextView tvOwnerName;
        @BindView(R.id.tv_create_info)
        TextView tvCreateInfo;
        @BindView(R.id.ll_top)
        LinearLayout llTop;
        @BindView(R.id.content_text_view)
        ContentWebView contentWebView;
        @BindView(R.id.tv_question_location)
        TextView tvQuestionLocation;
        @BindView(R.id.split_line)
        View splitLine;
        @BindView(R.id.tv_question_read_count)
        TextView tvQuestionReadCount;
        @BindView(R.id.rl_author_info)
        RelativeLayout rlAuthorInfo;

        public static View create(Context context, AnswerFeedBean bean) {
            HeaderViewHolder holder = new HeaderViewHolder(context);
            holder.bindData(bean);
            return holder.itemView;
        }

        public HeaderViewHolder(Context context) {
            // Inflated with a null parent because the adapter attaches it as a header view.
            super(View.inflate(context, R.layout.answer_board_detail_list_header, null));
            ButterKnife.bind(this, itemView);
        }

        public void bindData(AnswerFeedBean answerFeedBean) {
            String headUrl = answerFeedBean.getPhoto();

            // A null or empty URL sets the default drawable directly; otherwise Picasso uses that
            // same drawable as placeholder and on error.
            boolean isEmptyHead = TextUtils.isEmpty(headUrl);
            if (isEmptyHead) {
                ivHeadOwner.setImageResource(R.drawable.ic_default_comment_head);
            } else {
                Picasso.with(ivHeadOwner.getContext()).load(headUrl)
                        .error(R.drawable.ic_default_comment_head)
                        .placeholder(R.drawable.ic_default_comment_head)
                        .into(ivHeadOwner);
            }

            String nickName = answerFeedBean.getQuestionAuthor();
            tvOwnerName.setText(StringUtils.toSafeString(nickName));
            StringBuilder buffers = new StringBuilder();
            // Produces text such as "<product name> | <formatted insert time> 提问".
            buffers.append(AppProductManager.getInstance(ivHeadOwner.getContext()).getCurrentProduct().getProductCnName())
                    .append(" | ")
                    .append(TimeFormatter.format(answerFeedBean.getInsertTime()))
                    .append(" 提问");
            tvCreateInfo.setText(buffers);
            String txt = answerFeedBean.getTxt();
            contentWebView.setHtmlContent(txt);

            // "?" stands in when bindChapter found no chapter names, e.g. "题目分类: ? > ?".
            String chapterName = TextUtils.isEmpty(answerFeedBean.getChapterName()) ?
                    "?"
                    : answerFeedBean.getChapterName();
            String chapterParentName = TextUtils.isEmpty(answerFeedBean.getChapterParentName()) ?
                    "?"
                    : answerFeedBean.getChapterParentName();

            StringBuilder locationBuilder = new StringBuilder();
            locationBuilder.append("题目分类: ")
                    .append(chapterParentName).append(" > ").append(chapterName);
            tvQuestionLocation.setText(locationBuilder);
            tvQuestionReadCount.setText("阅读量 ".concat(StringUtils.toSafeString(answerFeedBean.getClickNum())));

            // The author info row is hidden when the current user owns the question.
            if (answerFeedBean.isOwner()) {
                rlAuthorInfo.setVisibility(View.GONE);
            } else {
                rlAuthorInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 相关的问答
     */
    private void setupRelatedQuestions(List<AnswerFeedBean> relatedList, BaseQuickAdapter answerAdapter) {

        // The footer is removed before the empty check, so a reload that finds no related
        // questions clears the old footer.
        answerAdapter.removeAllFooterView();

        if (ListUtils.isEmpty(relatedList)) {
            return;
        }
        View footView = View.inflate(this, R.layout.answer_board_detail_list_related_question, null);
        answerAdapter.addFooterView(footView);

        TextView tvRelated1 = (TextView) footView.findViewById(R.id.tv_related_question_1);
        // Only the first two related entries are shown. Example: three entries fill the two rows
        // and drop the third. Each click opens another detail screen with request code 0, which
        // onActivityResult ignores.
        final AnswerFeedBean first = relatedList.get(0);
        tvRelated1.setText(first.getQuestion());
        tvRelated1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(AnswerBoardDetailActivity.this, first, 0);
            }
        });

        if (relatedList.size() >= 2) {
            TextView tvRelated2 = (TextView) footView.findViewById(R.id.tv_related_question_2);
            final AnswerFeedBean second = relatedList.get(1);
            tvRelated2.setText(second.getQuestion());
            tvRelated2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(AnswerBoardDetailActivity.this, second, 0);
                }
            });
        }
    }

    private void setupBottomActions(final AnswerFeedBean bean, final BaseQuickAdapter answerAdapter) {

        // The continue-ask row is shown only to the question owner; its click reads currentBean,
        // which is set before this method runs.
        View findViewById = findViewById(R.id.rl_continue_ask);

        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskQuestionActivity.start(mActivity, REQUEST_CODE_CONTINUE_ASK, currentBean.getId());
            }
        });
        if (bean.isOwner()) {
            findViewById.setVisibility(View.VISIBLE);
        } else {
            findViewById.setVisibility(View.GONE);
        }

        // Any error of the collected-state request maps to false, so the collect button then shows
        // as not selected.
        Subscription collectStateRequest = NetRequestManager.isTopicCollected(bean.getId())
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber() {
                    @Override
                    public void onSuccess(Object value) {
                        applyCollectState((Boolean) value);
                    }

                    public void applyCollectState(Boolean collected) {
                        tvCollect.setSelected(collected);
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
        getOnDestoryCencelHelper().add(collectStateRequest);

        View view = findViewById(R.id.rl_collect);
        // The listener is reassigned on every load. The toggle runs only once
        // Login2Activity.doSomeThingIfLogin runs the Runnable.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login2Activity.doSomeThingIfLogin(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        toggleCollection();
                    }
                });
            }

            // tvCollect's selected state is taken as the current collection state: selected means
            // remove, otherwise add. doAfterTerminate dismisses the loading dialog after success
            // or error.
            private void toggleCollection() {
                final LoadingDialog dialog = LoadingDialog.show(mActivity);
                if (tvCollect.isSelected()) {
                    Subscription removeRequest = NetRequestManager.removeFavoriteItem(currentBean.getId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doAfterTerminate(new Action0() {
                                @Override
                                public void call() {
                                    dialog.dismiss();
                                }
                            })
                            .subscribe(new SingleSubscriber() {
                                @Override
                                public void onSuccess(Object value) {
                                    handleCollectResult((Boolean) value);
                                }

                                public void handleCollectResult(Boolean success) {
                                    // Only a true result flips the selection and notifies
                                    // listeners; false shows a toast and leaves the state as it
                                    // was.
                                    if (success) {
                                        tvCollect.setSelected(false);
                                        EventBus.getDefault().post(ANSWER_BOARD_COLLECTION_COUNT_CHANGE);
                                    } else {
                                        ToastUtil2.show("操作失败", 0);
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    throwable.printStackTrace();
                                    ToastUtil2.showError("网络错误", 0);
                                }
                            });
                    // Registered so the request is cancelled when the activity is destroyed.
                    getOnDestoryCencelHelper().add(removeRequest);

                } else {
                    Subscription addRequest = NetRequestManager.addFavoriteItem(currentBean.getId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doAfterTerminate(new Action0() {
                                @Override
                                public void call() {
                                    dialog.dismiss();
                                }
                            })
                            .subscribe(new SingleSubscriber() {
                                @Override
                                public void onSuccess(Object value) {
                                    handleCollectResult((Boolean) value);
                                }

                                public void handleCollectResult(Boolean success) {
                                    // On success the button becomes selected, mirroring the remove
                                    // branch.
                                    if (success) {
                                        tvCollect.setSelected(true);
                                        EventBus.getDefault().post(ANSWER_BOARD_COLLECTION_COUNT_CHANGE);
                                    } else {
                                        ToastUtil2.show("操作失败", 0);
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    throwable.printStackTrace();
                                    ToastUtil2.showError("网络错误", 0);
                                }
                            });
                    getOnDestoryCencelHelper().add(addRequest);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful continue-ask forces a refresh, which refetches the question with its
        // new exchange.
        if (requestCode == REQUEST_CODE_CONTINUE_ASK && resultCode == RESULT_OK) {
            loadData(true);
        }
    }

    /**
     * Both the search box and the ask button open the search screen.
     */
    @OnClick({R.id.et_search, R.id.tv_ask})
    public void onSearchClick() {
        AnswerBoardSearchActivity.start(this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * Exchange的适配器
     */
    private static final class ExchangeAdapter extends BaseQuickAdapter<AnswerFeedBean.Exchange, BaseViewHolder> {

        /**
         * Each exchange row uses a single item layout.
         */
        public ExchangeAdapter() {
            super(R.layout.answer_board_detail_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, AnswerFeedBean.Exchange item) {
            convertExchange(helper, item);
        }

        protected void convertExchange(BaseViewHolder helper, AnswerFeedBean.Exchange item) {
            ImageView ivAvatar = helper.getView(R.id.iv_user_icon);
            if (TextUtils.isEmpty(item.getPhoto())) {
                ivAvatar.setImageResource(R.drawable.ic_default_comment_head);
            } else {
                // The exchange photo is a path appended to a fixed host, whereas the header photo
                // is loaded as given.
                Picasso.with(ivAvatar.getContext()).load("http://www.edu-portal.example".concat(item.getPhoto()))
                        .error(R.drawable.ic_default_comment_head)
                        .placeholder(R.drawable.ic_default_comment_head)
                        .into(ivAvatar);
            }
            helper.setText(R.id.tv_user_name, StringUtils.toSafeString(item.getUsername()));
            ContentWebView contentWebView = (ContentWebView) helper.getView(R.id.webView_content);
            contentWebView.setHtmlContent(item.getTxt());
            TextView tvAnswerType = (TextView) helper.getView(R.id.tv_answer_time);
            // The time text gets "回复" appended for teacher answers and "追问" for follow-ups.
            tvAnswerType.setText(TimeFormatter.format(item.getInsertTime()));
            if (item.isTeacherAnswer()) {
                tvAnswerType.append("回复");
            } else {
                tvAnswerType.append("追问");
            }

            int realPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
            // hide the divider under the last exchange item
            if (helper.getLayoutPosition() == getItemCount() - getFooterLayoutCount() - 1) {
                // Layout positions count the header. Example: 1 header, 3 exchanges and 1 footer
                // give itemCount 5, so the last exchange sits at position 5 - 1 - 1 = 3 and its
                // dash line is hidden.
                helper.setVisible(R.id.dash_line, false);
            } else {
                helper.setVisible(R.id.dash_line, true);
            }
        }
    }

}
