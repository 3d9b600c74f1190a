/*
 * Shows one practice question inside a pager and reacts to the host activity's page-wide settings.
 * Its position comes from the fragment arguments, and the matching TopicEntity comes from the
 * host, which must implement TopicPageContract. After the views are bound, initView builds the
 * question body through TopicViewFactory and fills in the stem, type badge, wrong-set indicator,
 * statistics, analysis and answer row. The host then drives the fragment through the
 * TopicViewCallback methods to reveal answers, switch night mode, rescale fonts or update the
 * wrong-set status. The buttons lead to a feed lookup, a note dialog, error feedback or sharing.
 */
package com.tellenix.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.db.TopicWrongBean;
import com.tellenix.business.topic.TopicViewCallback;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.business.topic.TopicTextParser;
import com.tellenix.business.topic.TextBadgeDrawable;
import com.tellenix.business.topic.TopicViewFactory;
import com.tellenix.contract.AppComponent;
import com.tellenix.db.schema.TopicWrongSetTable;
import com.tellenix.func.image.ImageBrowserActivity;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.async.ProgressAsyncTask;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.ui.activity.TopicFeedBackActivity;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.view.TopicWrongIndicatorView;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 在练题vp中的题目详情页
 */
public class TopicCellFragment extends BaseFragment implements TopicViewCallback {

    private static final String TAG = "TopicCellFragment";
    @BindView(R.id.tv_topic)
    TextView mTvTopic;

    @BindView(R.id.ll_topic_main)
    LinearLayout mLlTopicMain;
    @BindView(R.id.appCompatRatingBar)
    AppCompatRatingBar mAppCompatRatingBar;
    @BindView(R.id.tv_comments)
    TextView mTvComments;
    @BindView(R.id.tv_collect_count)
    TextView mTvCollectCount;

    @BindView(R.id.iv_answer_status)
    ImageView mIvAnswerStatus;
    @BindView(R.id.tv_my_answer)
    TextView mTvMyAnswer;
    @BindView(R.id.tv_true_answer)
    TextView mTvTrueAnswer;
    @BindView(R.id.ll_answer)
    RelativeLayout mLlAnswer;
    @BindView(R.id.rl_answer)
    RelativeLayout mRlAnswer;
    @BindView(R.id.tv_wrong_rate)
    TextView mTvWrongRate;
    @BindView(R.id.tv_analysis)
    TextView mTvAnalysis;//题的分析

    @BindView(R.id.tv_my_note)
    TextView mTvMyNote;
    @BindView(R.id.tv_addnote)
    TextView mTvAddnote;
    @BindView(R.id.btn_feedback_error)
    TextView mBtnFeedbackError;
    @BindView(R.id.tv_share)
    TextView mTvShare;
    @BindView(R.id.ll_down)
    LinearLayout mLlDown;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.topicWrongCountView)
    TopicWrongIndicatorView mTopicWrongIndicator;
    @BindView(R.id.tvAnalyze)
    TextView mAnalyse;

    /**
     * The entity is taken from the host's shared list, so note edits made here through setMyNote
     * are visible to the host too.
     */
    private TopicEntity mTopicEntity;
    /**
     * Set in onCreate, and every later step dereferences it, so it is non-null from onCreate on.
     */
    private TopicPageContract mTopicPageHost;

    /**
     * Position in the host's topic list; it is also reported back to the host in onOptionClick.
     */
    private int mIndex;
    private Unbinder bind;
    @Nullable
    private ChaperInfoNew.ListBean mTopicInfo;
    /**
     * Created in onAttach, which runs before onCreate and view creation, and released in
     * onDestroyView.
     */
    private TopicTextParser mTopicTextParser;
    /**
     * Built in initView; showAnswer, onDayNightModeChange and onFontScaleChange dereference it, so
     * they only work once initView has run.
     */
    private TopicViewFactory mTopicViewFactory;
    private TextBadgeDrawable topicTypeDrawable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast with a RuntimeException when the activity does not implement the host
        // contract.
        if (getActivity() instanceof TopicPageContract)
            mTopicPageHost = (TopicPageContract) getActivity();
        else
            throw new RuntimeException(" activity must implements ITopicPageHost");

        // Arguments must come from newInstance; without them getArguments() is null and this
        // throws, and an index outside the host list makes get() throw.
        mIndex = getArguments().getInt("index");
        mTopicEntity = mTopicPageHost.getTopicEntityList().get(mIndex);
        mTopicInfo = mTopicEntity.topicStatInfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mTopicTextParser = new TopicTextParser(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_topic_cell, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        bind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception while filling the views is logged and the stem shows a parse-error text
        // instead of crashing the page; whatever was filled before the failure stays.
        try {
            initView();
        } catch (Exception e) {
            LogUtil.error(TAG, e);
            mTvTopic.setText("题目解析错误");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVideoLearn) {
        super.setUserVisibleHint(isVideoLearn);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTopicTextParser != null) mTopicTextParser.release();
        // ButterKnife's unbind clears the bound view fields, which is why setTopicWrongSetChange
        // checks its view for null.
        bind.unbind();
    }

    /**
     * The index must be a valid position in the host's topic list, or onCreate throws.
     */
    public static TopicCellFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        TopicCellFragment fragment = new TopicCellFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        LogUtil.debug("right_answer", "第$n题，正确答案是$o".replace("$n", String.valueOf(mIndex)).replace("$o", mTopicEntity.getRightAnswer()));
        // The factory builds the question body; its submit action is forwarded to the host with
        // this page's index, the entity and 0.
        mTopicViewFactory = new TopicViewFactory(requireContext(), mTopicEntity,
                mTopicPageHost.isNightMode(), mTopicTextParser, new TopicViewFactory.ActionListener() {
            @Override
            public void onSubmit() {
                mTopicPageHost.onOptionClick(mIndex, mTopicEntity, 0);
            }
        });
        // Clearing first keeps a second initView call from stacking another question body.
        mLlTopicMain.removeAllViews();
        mLlTopicMain.addView(mTopicViewFactory.createView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The parser reports image clicks with the clicked position and all image URLs, so the
        // browser opens at that image with the whole list.
        mTopicTextParser.setClickListener(new TopicTextParser.ImageClickListener() {
            @Override
            public void onImageClick(View view, int index, List<String> urls) {
                ArrayList<Uri> list = new ArrayList<>();
                for (String url : urls) {
                    list.add(Uri.parse(url));
                }
                ImageBrowserActivity.start(view.getContext(), list.get(index), list);
            }
        });

        // The host's mode performer decides whether the indicator appears; the initial status is
        // set without animation (false), unlike setTopicWrongSetChange.
        if (mTopicPageHost.getTopicModePerformer().showTopicWrongIndicatorView()) {
            mTopicWrongIndicator.setVisibility(View.VISIBLE);
            TopicWrongBean topicWrongBean = mTopicEntity.getTopicWrongInfo();
            if (null != topicWrongBean) {
                mTopicWrongIndicator.setStatus(topicWrongBean.getCurrentTopicWrongStatus(), false);
            }
        } else {
            mTopicWrongIndicator.setVisibility(View.GONE);
        }

        String tip = mTopicEntity.getTopicTypeDesc();
        // Sub-question progress is appended to the type text: a description "X" with sub-question
        // 2 of 5 becomes "X 2/5", and a count of 0 leaves just "X".
        if (mTopicEntity.getSubQuestionCount() > 0) {
            tip = tip + " " + mTopicEntity.getSubQuestionIndex() + "/" + mTopicEntity.getSubQuestionCount();
        }

        //配置题型角标
        int topicTypeBgColor = getResources().getColor(R.color.textColorBlue);
        // The badge is drawn on the stem TextView and rescaled later in onFontScaleChange, so it
        // must exist before that call.
        topicTypeDrawable = new TextBadgeDrawable(topicTypeBgColor, tip, 28);
        topicTypeDrawable.attachTo(mTvTopic);

        StringBuilder topicSubjectBuilder = new StringBuilder();
        String prefix = mTopicEntity.getCommonSubject();
        // commons-lang3 length() gives 0 for null, so a missing common stem is skipped. Trimming
        // happens after the check, so "  ab  " (6 characters) passes and is added as "ab".
        if (org.apache.commons.lang3.StringUtils.length(prefix) > 5) {
            prefix = prefix.trim();
            topicSubjectBuilder.append(prefix).append("\n");
        }
        topicSubjectBuilder.append(mTopicEntity.getTestSubject());
        mTvTopic.setTextIsSelectable(true);
        mTopicTextParser.appendTopicText(mTvTopic, topicSubjectBuilder.toString(), true);

        // Order matters: showAnswer needs mTopicViewFactory built above, and onFontScaleChange
        // needs topicTypeDrawable.
        showAnswer(mTopicEntity.isShowAnswer());
        initDownView();
        onFontScaleChange(mTopicPageHost.getFontScaled());
    }

    private void initDownView() {
        if (!(mTopicInfo == null)) {
            double rating = mTopicInfo.getDifficulty();
            // Difficulty is rounded to whole stars; zero leaves the bar at its default.
            if (rating != 0) {
                mAppCompatRatingBar.setRating(Math.round(rating));
            }
            int notes = mTopicInfo.getNotes();
            // With 0 notes the button invites the user to view comments; otherwise it shows the
            // formatted count followed by the comment suffix.
            mTvComments.setText(notes == 0 ? "查看评论" : StringUtils.formatCount(notes) + "条评论");
            mTvCollectCount.setText(MessageFormat.format("共{0}人收藏本题", mTopicInfo.getFavorites()));
            // With zero attempts the float division would give NaN or infinity, so the rate text
            // is cleared instead.
            if (mTopicInfo.getDos() != 0) {
                // Example: 3 wrongs out of 8 attempts gives 37.5, shown as "错误率 37.5%". The "#.0"
                // pattern always prints one decimal and drops a leading zero, so 0 prints as ".0".
                float wrongRate = mTopicInfo.getWrongs() * 100f / mTopicInfo.getDos();
                mTvWrongRate.setText(MessageFormat.format("错误率 {0}%", new DecimalFormat("#.0").format(wrongRate)));
            } else {
                mTvWrongRate.setText(null);
            }
        } else {
            // Without statistics the rating, favorite count and wrong rate are hidden, and the
            // comment button invites a first comment.
            mAppCompatRatingBar.setVisibility(View.GONE);
            mTvComments.setText("我要评论");
            mTvCollectCount.setVisibility(View.GONE);
            mTvWrongRate.setVisibility(View.GONE);
        }

        mTvAnalysis.setTextIsSelectable(true);
        mTopicTextParser.setTopicText(mTvAnalysis, mTopicEntity.getAnalysis(), true);

        showSomethingCloudChange();
    }

    private void showSomethingCloudChange() {
        String tureAnswer = "正确答案 " + mTopicEntity.getRightAnswer();
        SpannableString trueAnswerSS = new SpannableString(tureAnswer);
        // Offset 5 skips the five-character prefix "正确答案 ", so the color and size spans cover only
        // the answer itself.
        trueAnswerSS.setSpan(new ForegroundColorSpan(0xff97c632), 5, trueAnswerSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        trueAnswerSS.setSpan(new AbsoluteSizeSpan(23, true), 5, trueAnswerSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTrueAnswer.setText(trueAnswerSS);

        String myAnswer = "我的答案 " + mTopicEntity.getUserAnswer();
        SpannableString myAnswerSS = new SpannableString(myAnswer);
        myAnswerSS.setSpan(new AbsoluteSizeSpan(23, true), 5, myAnswerSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mIvAnswerStatus.setVisibility(View.VISIBLE);

        boolean nightMode = mTopicPageHost.isNightMode();
        // Plain string equality decides right or wrong: green text and the right icon, or red text
        // and the wrong icon. Night mode uses one background for both cases.
        if (mTopicEntity.getRightAnswer().equals(mTopicEntity.getUserAnswer())) {
            mLlAnswer.setBackgroundResource(nightMode ? R.drawable.bg_answer_night : R.drawable.bg_answer_right);
            mIvAnswerStatus.setImageResource(R.drawable.ic_answer_right);
            myAnswerSS.setSpan(new ForegroundColorSpan(0xff97c632), 5, myAnswerSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            mLlAnswer.setBackgroundResource(nightMode ? R.drawable.bg_answer_night : R.drawable.bg_answer_wrong);
            mIvAnswerStatus.setImageResource(R.drawable.ic_answer_wrong);
            myAnswerSS.setSpan(new ForegroundColorSpan(0xfff75266), 5, myAnswerSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTvMyAnswer.setText(myAnswerSS);
        // When the user has not answered, this overrides the branch above: the row is hidden, the
        // icon is hidden and the right background is forced whatever the night mode.
        if (!mTopicEntity.userHasAnswer()) {//只要数据没有用户回答，就隐藏
            mTvMyAnswer.setVisibility(View.GONE);
            mLlAnswer.setBackgroundResource(R.drawable.bg_answer_right);
            mIvAnswerStatus.setVisibility(View.GONE);
        } else {
            mTvMyAnswer.setVisibility(View.VISIBLE);
        }
        // uiType 2 hides both answer texts and the whole answer block.
        if (mTopicEntity.getUiType() == 2) {
            mTvMyAnswer.setVisibility(View.GONE);
            mTvTrueAnswer.setVisibility(View.GONE);
            mRlAnswer.setVisibility(View.GONE);
        }
        mTvMyNote.setText(mTopicEntity.getMyNote());
    }

    public void enterTopicComment() {
        // A cached feed id opens comments directly. A fetched id is not stored in mTopicInfo, so
        // each tap without one repeats the network lookup.
        if (mTopicInfo != null && !org.apache.commons.lang3.StringUtils.isEmpty(mTopicInfo.getFeedId())) {
            gotoFeedDetailActivity(mTopicInfo.getFeedId());
        } else {
            obtainFeedId();
        }
    }

    private void gotoFeedDetailActivity(String feedId) {
        AppComponent.obtain(requireContext()).getPageNavigator().startCommentDetail(requireContext(), feedId);
    }

    private void obtainFeedId() {
        ProgressAsyncTask<Void, Void, String> task = new ProgressAsyncTask<Void, Void, String>(getContext(), null) {
            @Override
            protected String doInBackground(Void... params) {
                String feedId = null;
                try {
                    int qid = mTopicEntity.getQuestionId();

                    String url = com.tellenix.net.api.ApiUrls.getUserActionUrl(qid + "",
                            AppProductManager.getCurrentAppProduct2().getProductServerPort() + "");

                    // The cache entry is removed first so the NetFirst fetch cannot hand back a
                    // stored response.
                    NetUtil.getDefaultInstance().removeCache(NetUtil.CacheType.NetFirst, url);
                    String response = NetUtil.getDefaultInstance().fetchString(NetUtil.CacheType.NetFirst, url);
                    JSONObject item = new JSONObject(response);
                    // A missing "feedId" key or an unparsable response throws here; the exception
                    // is logged and null is returned, which leads to the network-error toast.
                    feedId = item.getString("feedId");
                } catch (Exception e) {
                    LogUtil.error(TopicCellFragment.class, e);

                }
                return feedId;
            }

            @Override
            protected void onResult(String s) {
                if (!TextUtils.isEmpty(s)) {
                    gotoFeedDetailActivity(s);
                } else {
                    ToastUtil2.showToast("网络错误，请稍后试试", Toast.LENGTH_SHORT);
                }
            }
        };
        task.startWork();
        // The task is started and then registered with the fragment's cancel helper.
        getCancelHelper().add(task);
    }

    @OnClick({R.id.tv_comments, R.id.tv_addnote, R.id.btn_feedback_error, R.id.tv_share})
    public void onClick(final View view) {
        // A single handler serves the four ids bound in the annotation.
        int id = view.getId();
        if (id == R.id.tv_comments) {
            enterTopicComment();
        } else if (id == R.id.tv_addnote) {
            editNote();
        } else if (id == R.id.btn_feedback_error) {
            TopicFeedBackActivity.openDoor(getContext(), mTopicEntity.getQuestionId());
        } else if (id == R.id.tv_share) {
            showShare();
        }
    }

    private void showShare() {
        int chapterId = mTopicEntity.getChapterId();
        int questionId = mTopicEntity.getQuestionId();
        String shareUrl = com.tellenix.net.api.ApiUrls.getWebqQuestionUrl(
                AppProductManager.getCurrentAppProduct2().getProductType(), chapterId, questionId);
        // String.valueOf stops MessageFormat from grouping digits, which would turn chapter 12345
        // into "12,345".
        String shareContent = MessageFormat.format("shareChapter?chapterId={0}", String.valueOf(chapterId));
        ShareManager.getInstance(getContext())
                .share(requireActivity(), shareContent, "快来帮我看看这道题吧!",
                        mTopicEntity.getTestSubject(), shareUrl, (ShareManager.ShareImageData) null, null);
    }

    private void editNote() {
        // The dialog is built inside the Runnable handed to Login2Activity.doSomeThingIfLogin.
        Login2Activity.doSomeThingIfLogin(getContext(), new Runnable() {
            @Override
            public void run() {
                View view = View.inflate(getContext(), R.layout.edittext_note, null);
                final EditText editText = (EditText) view.findViewById(R.id.edit_text);
                editText.setText(mTopicEntity.getMyNote());
                editText.setHint(R.string.remindAddNote);
                // The cursor is placed after any existing note, or at 0 when there is none.
                editText.setSelection(TextUtils.isEmpty(mTopicEntity.getMyNote()) ? 0 : mTopicEntity.getMyNote().length());
                final Button button = new AlertDialog.Builder(getContext())//点击空白处可消除
                        .setCancelable(true)
                        .setView(view)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String newMyNote = editText.getText().toString();
                                // Empty text is ignored, so saving can never blank a note;
                                // deleting is done through the neutral button.
                                if (!TextUtils.isEmpty(newMyNote)) {
                                    saveMyNoteToDatabase(newMyNote);
                                    Toast.makeText(getContext(), R.string.notesHaveSave, Toast.LENGTH_SHORT).show();
                                    mTopicEntity.setMyNote(newMyNote);
                                    mTvMyNote.setText(newMyNote);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Delete passes the question id to the serializer's
                                // onFavoriteRemoved and clears the note in the entity and on
                                // screen.
                                mTopicPageHost.getTopicDataSerializer().onFavoriteRemoved(mTopicEntity.getQuestionId());
                                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                mTopicEntity.setMyNote("");
                                mTvMyNote.setText(null);
                            }
                        })
                        .show()
                        .getButton(DialogInterface.BUTTON_POSITIVE);
                // The button starts disabled even with a prefilled note: the text was set before
                // the watcher was added, so the watcher has not fired and the user must edit
                // before OK becomes active.
                button.setEnabled(false);
                button.setTextColor(getResources().getColorStateList(R.color.selected_blue_if_enalbe_gray));
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        button.setEnabled(!TextUtils.isEmpty(s));
                    }
                });
            }
        });

    }

    @Override
    public void showAnswer(boolean isShowAnswer) {
        // Toggles the lower statistics panel, refreshes the answer row and tells the body factory,
        // which needs initView to have built it.
        if (isShowAnswer) {
            mLlDown.setVisibility(View.VISIBLE);
        } else {
            mLlDown.setVisibility(View.GONE);
        }
        showSomethingCloudChange();
        mTopicViewFactory.setShowAnswer(isShowAnswer);
    }

    @Override
    public void setTopicWrongSetChange(@TopicWrongSetTable.TableMarker int status) {
        // Guards against calls after the views were unbound.
        if (mTopicWrongIndicator != null) {
            mTopicWrongIndicator.setStatus(status, true);
        }
    }

    @Override
    public void onDayNightModeChange(boolean isNightMode) {
        // Only the question body is told about the mode change; the answer row keeps the
        // backgrounds chosen earlier.
        mTopicViewFactory.setNightMode(isNightMode);
    }

    @Override
    public void onFontScaleChange(float scale) {
        // The stem, its badge, the analysis and the question body are all scaled by the same
        // factor.
        scaleTextSize(mTvTopic, scale);
        //同时改题外角标的大小
        topicTypeDrawable.setScale(scale);
        scaleTextSize(mTvAnalysis, scale);
        mTopicViewFactory.setTextScale(scale);
    }

    private void scaleTextSize(TextView textView, float scale) {
        // The unscaled size is stored once, in sp, in the view tag, so each scale multiplies that
        // base instead of compounding. Example: base 16sp at scale 1.25 gives 20sp, and a later
        // scale of 1.0 returns to 16sp.
        if (textView.getTag(R.id.textStemSize) == null) {
            Float textSize = textView.getTextSize() / textView.getResources().getDisplayMetrics().scaledDensity;
            textView.setTag(R.id.textStemSize, textSize);//记录一下最原始的字体尺寸
        }
        textView.setTextSize(((Float) textView.getTag(R.id.textStemSize)) * scale);
    }

    protected void saveMyNoteToDatabase(String note) {
        // The note is saved as a FavoriteTopicInfo carrying the question id, note text and main
        // test item, and handed to the host's serializer through onFavoriteAdded.
        FavoriteTopicInfo favoriteTopic = new FavoriteTopicInfo();
        favoriteTopic.setTestID(mTopicEntity.getQuestionId());
        favoriteTopic.setTestnote(note);
        favoriteTopic.setMainitem(mTopicEntity.getMainTestItem());
        mTopicPageHost.getTopicDataSerializer().onFavoriteAdded(favoriteTopic);
    }

}
