/*
 * Shows the reward for a single prize, taking the prize bean and a base URL from the arguments.
 * The message is built from the prize's requirement and description, and Picasso loads the image
 * either from the base URL plus the image path or from a bundled gift-box drawable. Tapping close
 * spins the button through two full turns over 600 ms and dismisses the dialog only when the spin
 * ends.
 */
package com.tellenix.func.testpaper.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.ui.dialog.BaseDialogFragment;
import com.sytatia.escode.R;

/**
 * 勋章奖励
 */
@Deprecated
public class MedalRewardDialog extends BaseDialogFragment {

    @BindView(R.id.ib_close_dialog)
    ImageButton mIbCloseDialog;
    @BindView(R.id.tv_congratulate)
    TextView mTvCongratulate;
    @BindView(R.id.tv_share)
    TextView mTvShare;
    private Unbinder unBinder;
    private TestPaperBean.PrizesBean mPrizesBean;
    @BindView(R.id.iv_reward)
    ImageView mIvReward;
    /**
     * Prefix joined directly to the prize's image path with no separator added. It arrives as the
     * "url" argument, which getInstance takes under the parameter name token.
     */
    String urlBase;

    public static MedalRewardDialog getInstance(String token, TestPaperBean.PrizesBean prizesBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", prizesBean);
        bundle.putString("url", token);
        MedalRewardDialog dialog = new MedalRewardDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_medal_reward, container, false);
        // FEATURE_SWIPE_TO_DISMISS exists from API 20, so it is requested only on those versions.
        if (Build.VERSION.SDK_INT >= 20) {
            getDialog().requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        }
        unBinder = ButterKnife.bind(this, view);
        mPrizesBean = (TestPaperBean.PrizesBean) getArguments().getSerializable("date");

        urlBase = getArguments().getString("url");

        initView();
        return view;
    }

    private void initView() {
        // The message is the getVipString format filled with the requirement and the description,
        // followed by the VipTopicGet text.
        String content = String.format(getString(R.string.getVipString), mPrizesBean.getRequire(), mPrizesBean.getPrizeDesc());

        if (mPrizesBean.getPrizeGet() == 0) {
            content = content.concat(getContext().getString(R.string.VipTopicGet));
        } else {
            content = content.concat(getContext().getString(R.string.VipTopicGet));
        }
        // TextUtils.isEmpty treats null as empty, so a missing or empty image path falls back to
        // the bundled gift box. The cast requires getPrizeImg to hold a String or null.
        if (TextUtils.isEmpty((String) mPrizesBean.getPrizeImg())) {
            Picasso.with(getContext()).load(R.drawable.ic_medal_giftbox).into(mIvReward);
        } else {
            // The URL is plain concatenation, so a base of "base/" and an image of "a.png" load
            // "base/a.png".
            Picasso.with(getContext()).load(urlBase + mPrizesBean.getPrizeImg()).into(mIvReward);
        }
        mTvCongratulate.setText(content);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unBinder.unbind();

    }

    @OnClick(R.id.ib_close_dialog)
    public void onclick() {
        // Dismissal waits on the animation, so the dialog stays open until onAnimationEnd runs.
        mIbCloseDialog.startAnimation(closeAnim());
    }

    private Animation closeAnim() {
        // A sweep from 0 to 720 degrees makes two full turns, and the 0.5 relative pivots spin the
        // button about its own centre.
        RotateAnimation animation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;

    }


}
