/*
 * Shows the result of a submitted daily practice as a dialog that back press cannot close, with
 * score, correct count, accuracy, elapsed time, a medal and colour chosen by grading level, and a
 * moving background strip. newInstance packs the server response, the attempt info, the topic list
 * and a time string into the arguments. onCreate unpacks them and computes accuracy, onViewCreated
 * fills the views, and onStart starts the strip animation, which onDestroyView cancels before
 * unbinding. The share button shares a link built from the response; the close and wrong-questions
 * buttons both dismiss the dialog and finish the host activity.
 */
package com.tellenix.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tellenix.bean.SubmitDailyTrainResponse;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.global.AppProductManager;
import com.tellenix.ui.activity.TopicWrongSetActivity;
import com.tellenix.util.DensityUtil;
import com.sytatia.escode.R;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 每日一练考试得分Dialog
 */
public class DailyTrainScoreDialogFragment extends DialogFragment {

    public static final String TAG = "DailyTrainScoreDialogFragment";
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.iv_medal)
    ImageView ivMedal;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_result_desc)
    TextView tvResultDesc;
    @BindView(R.id.iv_animator_1)
    ImageView ivAnimator1;
    @BindView(R.id.iv_animator_2)
    ImageView ivAnimator2;
    @BindView(R.id.ll_anim)
    LinearLayout llAnim;
    @BindView(R.id.tv_right_percent)
    TextView tvRightPercent;
    @BindView(R.id.tv_right_count)
    TextView tvRightCount;
    @BindView(R.id.tv_used_time)
    TextView tvUsedTime;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ib_close)
    ImageView ibClose;
    @BindView(R.id.tv_look_wrongs)
    TextView tvLookWrongs;
    @BindView(R.id.tv_share)
    TextView tvShare;
    Unbinder unbinder;
    private String mPassTimeStr;
    private DoTopicInfo mExamInfo;
    private SubmitDailyTrainResponse response;
    private EsStudentLevel esStudentLevel;
    private int rightPercent;


    /**
     * The topic list travels only so that onCreate can derive the counts from it. The response is
     * stored as a Parcelable and the other two objects as Serializable, so the getters in onCreate
     * must use the matching types and keys.
     */
    public static DailyTrainScoreDialogFragment newInstance(SubmitDailyTrainResponse response, DoTopicInfo doTopicInfo, ArrayList<TopicEntity> entityList, String perPassTime) {
        DailyTrainScoreDialogFragment fragment = new DailyTrainScoreDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("DATA1", perPassTime);
        bundle.putSerializable("DATA3", entityList);
        bundle.putSerializable("DATA4", doTopicInfo);
        bundle.putParcelable("DATA7", response);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void show(@NonNull AppCompatActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPassTimeStr = getArguments().getString("DATA1");
        final ArrayList<TopicEntity> entityList = (ArrayList<TopicEntity>) getArguments().getSerializable("DATA3");
        mExamInfo = (DoTopicInfo) getArguments().getSerializable("DATA4");
        response = getArguments().getParcelable("DATA7");

        // The counts are read only after calcTopicCountInfo has been given the topic list.
        mExamInfo.calcTopicCountInfo(entityList);
        // Integer division truncates: 7 correct out of 9 gives 700 / 9 = 77. An empty paper gives
        // 0 instead of dividing by zero.
        rightPercent = mExamInfo.getTopicCount() == 0 ? 0 : mExamInfo.getCorrectCount() * 100 / mExamInfo.getTopicCount();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back press and outside touches cannot dismiss the dialog, so it closes only through the
        // close or wrong-questions buttons.
        setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.daily_train_score_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // A grading with no matching level falls back to XIAO_BAI.
        esStudentLevel = EsStudentLevel.convert(response.getGrading());
        Drawable drawable = llTop.getBackground();
        // The level colour is applied only when the top background is a GradientDrawable; any
        // other background keeps its colour from the layout.
        if(drawable instanceof GradientDrawable){
            ((GradientDrawable) drawable).setColor(esStudentLevel.getBgColor());
        }

        // Both strip images get the same level drawable, so llAnim moves two copies of one
        // picture.
        ivAnimator1.setImageResource(esStudentLevel.getAnimBgId());
        ivAnimator2.setImageResource(esStudentLevel.getAnimBgId());

        ivMedal.setImageResource(esStudentLevel.getImgId());

        // The cast drops any fractional part of the score, so 89.9 shows as "89".
        int df = (int) response.getDf();
        tvScore.setText(String.valueOf(df));
        tvRightCount.setText(MessageFormat.format("答对{0}题", String.valueOf(mExamInfo.getCorrectCount())));
        tvRightPercent.setText(MessageFormat.format("正确率{0}%", String.valueOf(rightPercent)));
        tvUsedTime.setText(MessageFormat.format("耗时 {0}", mPassTimeStr));
        // An empty or null description or button text leaves the text from the layout in place.
        if (!TextUtils.isEmpty(response.getDescribe())) {
            tvResultDesc.setText(response.getDescribe());
        }

        if (!TextUtils.isEmpty(response.getButtonTxt())) {
            tvShare.setText(response.getButtonTxt());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts; startAnim cancels any strip animation already running,
        // so animations do not pile up.
        startAnim();
    }


    private ValueAnimator animator;

    private void startAnim() {

        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise start the endless second phase.
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }

        final int dip205 = DensityUtil.dip2px(getActivity(), 205);
        final int dip107 = DensityUtil.dip2px(getActivity(), 107);

        // With dip205 = 205 px and dip107 = 107 px, the first phase moves llAnim's Y once from
        // -410 to -410 + 205 + 107 = -98 over 3.5 s.
        int startY = -2 * dip205;
        animator = ValueAnimator.ofInt(startY, startY + dip205 + dip107);
        animator.setDuration(3500);
        addUpdateListener();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // With the same numbers, start = -(205 + |107 - 205|) = -303, so each loop runs
                // from -303 to -98. It ends where the first phase stopped, then jumps back by
                // exactly dip205.
                final int start = - (dip205 + Math.abs(dip107 - dip205));
                // The field is reassigned so that startAnim and onDestroyView cancel the looping
                // animator rather than the finished one.
                animator = ValueAnimator.ofInt(start,start+dip205);
                addUpdateListener();
                animator.setDuration(3000);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
            }
        });
        animator.start();

    }

    /**
     * Configures whatever animator the field holds at the moment, so it must be called after each
     * new animator is assigned. The null check skips updates once the views have been unbound.
     */
    private void addUpdateListener() {
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (llAnim != null) {
                    llAnim.setY((int)animation.getAnimatedValue());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Listeners are cleared first so that the end callback cannot start the loop after the
        // view is gone.
        if (animator != null){
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }

        unbinder.unbind();
    }

    @OnClick(R.id.tv_share)
    public void onTvShareClicked() {
        String shareUrl = response.getShareUrl();
        // An empty or null share URL is passed on unchanged. Otherwise the test id and the current
        // product type are appended as the testId and productType query parameters, after any
        // query the URL already has.
        String url = TextUtils.isEmpty(shareUrl) ? shareUrl : Uri.parse(shareUrl).buildUpon().appendQueryParameter("testId", mExamInfo.getId()).appendQueryParameter("productType", AppProductManager.getCurrentAppProduct2().getProductType()).build().toString();
        ShareManager.getInstance(requireContext()).share(requireActivity(),"dailyTrain", response.getShareTitle(), response.getShareDes(), url, new ShareManager.ShareImageData(response.getShareImg()),null);
    }

    @OnClick(R.id.tv_look_wrongs)
    public void onTvLookWrongsClicked() {
        // Opens the wrong-question set, then also dismisses the dialog and finishes the host
        // activity.
        TopicWrongSetActivity.start(getContext());
        dismiss();
        requireActivity().finish();
    }


    @OnClick(R.id.ib_close)
    public void onIbCloseClicked() {
        dismiss();
        requireActivity().finish();
    }

    @Keep
    public enum EsStudentLevel {
        XIAO_BAI(0, "小白", 0xFF0098E7, R.drawable.img_daily_train_xiaobai, R.drawable.img_daily_train_anim_xiaobai),
        SHU_TONG(1, "书童", 0xFF1171D3, R.drawable.img_daily_train_shutong, R.drawable.img_daily_train_anim_shutong),
        XIU_CAI(2, "秀才", 0xFFAD31D1, R.drawable.img_daily_train_xiucai, R.drawable.img_daily_train_anim_xiucai),
        JU_REN(3, "举人", 0xFF6341D7, R.drawable.img_daily_train_juren, R.drawable.img_daily_train_anim_juren),
        JING_SHI(4, "进士", 0xFFE33F62, R.drawable.img_daily_train_jingshi, R.drawable.img_daily_train_anim_jinshi),
        ZHUANG_YUAN(5, "状元",0xFFD82424, R.drawable.img_daily_train_zhuangyuan, R.drawable.img_daily_train_anim_zhuangyuan);

        private int id;
        private String name;
        private int bgColor;
        private int imgId;

        private int animBgId;

        EsStudentLevel(int id, String name, int bgColor, int imgId, int animBgId) {
            this.id = id;
            this.name = name;
            this.bgColor = bgColor;
            this.imgId = imgId;
            this.animBgId = animBgId;
        }

        public String getName() {
            return name;
        }

        public int getBgColor() {
            return bgColor;
        }

        public int getId() {
            return id;
        }

        public int getImgId() {
            return imgId;
        }

        public int getAnimBgId() {
            return animBgId;
        }

        /**
         * Linear search by id; any unmatched id, such as -1 or 6, yields XIAO_BAI.
         */
        public static EsStudentLevel convert(int id) {
            final EsStudentLevel[] values = values();
            for (EsStudentLevel value : values) {
                if (value.getId() == id) return value;
            }
            return XIAO_BAI;
        }
    }
}
