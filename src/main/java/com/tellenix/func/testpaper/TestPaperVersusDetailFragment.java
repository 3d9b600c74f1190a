/*
 * Shows the user's score against an opponent's, built from a SubmitDailyTrainResponse passed
 * through the arguments bundle. onCreateView removes the title and background, sizes the card from
 * the screen width, picks a background by outcome, and fills both avatars and the name and score
 * text. onStart then stretches the dialog window to the full display width. The close icon calls
 * dismiss, which leads into onDismiss.
 */
package com.tellenix.func.testpaper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.SubmitDailyTrainResponse;
import com.tellenix.ui.dialog.BaseDialogFragment;
import de.hdodenhof.circleimageview.CircleImageView;
import com.tellenix.util.StringUtils;
import com.tellenix.util.DensityUtil;
import com.sytatia.escode.R;

/**
 * Dialog comparing the user's score with the opponent's. Any dismissal other than one caused by a
 * configuration change finishes the host activity with RESULT_OK.
 */
@Deprecated
public class TestPaperVersusDetailFragment extends BaseDialogFragment {

    /**
     * Arguments key under which newInstance stores the response and onCreateView reads it.
     */
    public static final String SUB_DAILY_RESPONSE = "sub_daily_response";
    public static final String TAG = "TestPaperVersusDetailFragment";

    @BindView(R.id.iv_test_paper_self_icon)
    CircleImageView ivSelfIcon;
    @BindView(R.id.tv_self_info)
    TextView tvSelf;
    @BindView(R.id.iv_test_paper_other_icon)
    CircleImageView ivChallenger;
    @BindView(R.id.tv_other_info)
    TextView tvChallenger;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_container)
    LinearLayout mContainer;
    Unbinder unbinder;

    /**
     * A null response is stored as is, and onCreateView then leaves the card unfilled.
     */
    public static TestPaperVersusDetailFragment newInstance(SubmitDailyTrainResponse submitDailyTrainResponse) {
        Bundle args = new Bundle();
        TestPaperVersusDetailFragment fragment = new TestPaperVersusDetailFragment();
        args.putParcelable(SUB_DAILY_RESPONSE, submitDailyTrainResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay().getMetrics(displayMetrics);
        // Applied after super.onStart, once the dialog is showing. The width becomes the display
        // width in pixels, and the height keeps the window's current value.
        getDialog().getWindow().setLayout(displayMetrics.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, which is why it
        // happens at the start of onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window lets the container's own background drawable define the visible
        // card.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Bundle bundle = getArguments();
        // Null if the key is missing, which the check below handles.
        SubmitDailyTrainResponse submitDailyTrainResponse = bundle.getParcelable(SUB_DAILY_RESPONSE);
        View root = inflater.inflate(R.layout.dialog_test_paper_versus_detail, container, false);
        unbinder = ButterKnife.bind(this, root);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both sides come from the screen width. On a 1080 px wide screen the card is 756 by 788
        // px, because 1080 × 0.73 = 788.4 and the cast truncates it.
        layoutParams.width = (int) (outSize.x * 0.7f);
        layoutParams.height = (int) (outSize.x * 0.73f);
        mContainer.setLayoutParams(layoutParams);
        if (submitDailyTrainResponse != null) {
            // Any state other than 0, 1 or 2 keeps the background from the layout.
            switch (submitDailyTrainResponse.getPkstate()) {
                case 0:
                    //失败
                    mContainer.setBackground(getResources().getDrawable(R.drawable.test_paper_invited_failed));
                    break;
                case 1:
                    //平局
                    mContainer.setBackground(getResources().getDrawable(R.drawable.test_paper_invite_draw));
                    break;
                case 2:
                    //胜利
                    mContainer.setBackground(getResources().getDrawable(R.drawable.test_paper_invited_victory));
                    break;
            }
            setUserIcon(ivSelfIcon, submitDailyTrainResponse.getUimg());
            tvSelf.setText(getUserText(submitDailyTrainResponse.getUsername(), submitDailyTrainResponse.getScore(), submitDailyTrainResponse.isGender()));
            setUserIcon(ivChallenger, submitDailyTrainResponse.getOuimg());
            // The opponent's score is cast to int before the call. getUserText truncates its
            // argument again, so 87.9 shows as 87.
            tvChallenger.setText(getUserText(submitDailyTrainResponse.getOusername(), (int) submitDailyTrainResponse.getOscore(),
                    submitDailyTrainResponse.isOgender()));
        }
        return root;
    }

    private void setUserIcon(CircleImageView CircleImageView, String url) {
        // Each avatar is resized to 55 dp square, center-cropped, and shows the default head icon
        // until the image loads.
        Picasso.with(CircleImageView.getContext()).load(url)
                .resize(DensityUtil.dp2px(getContext(), 55.0f),
                        DensityUtil.dp2px(getContext(), 55.0f))
                .centerCrop().placeholder(R.drawable.user_head_icon)
                .into(CircleImageView);
    }


    /**
     * Builds two spans: the name, a line break and the score label, in black, followed by the
     * score truncated to an int. The score is colored primary when gender is true, otherwise red.
     */
    private SpannableStringBuilder getUserText(String username, double score, boolean gender) {
        SpannableStringBuilder userText = new SpannableStringBuilder(StringUtils.buildSpan(username + "\n 分数" + "\t",
                12, getResources().getColor(R.color.textColorBlack)))
                .append(StringUtils.buildSpan((int) score + "", 14, gender ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.red)));
        return userText;
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        // dismiss ends up in onDismiss below, which closes the host activity.
        dismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for the close button and for any other dismissal alike, except a configuration change.
        Activity activity = getActivity();
        if (activity != null && !activity.isChangingConfigurations()) {
            // The result is set before finish so that the caller receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
