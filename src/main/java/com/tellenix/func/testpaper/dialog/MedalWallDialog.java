/*
 * Shows the medal wall for a TestPaperBean taken from the arguments. It displays an animated
 * placeholder, the medal count, the prize list in a RecyclerView, and a get-medal row that is
 * hidden in some cases. The buttons share a link, close the dialog, or start the first listed
 * test, and every click handled by onClick ends in dismiss.
 */
package com.tellenix.func.testpaper.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tellenix.bean.TestPaperBean;
import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingTestPerformer;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.adapter.MedalRewardAdapter;
import com.tellenix.ui.dialog.BaseDialogFragment;
import com.tellenix.util.DiscountFormatter;
import com.tellenix.util.ListUtils;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 勋章墙
 */
public class MedalWallDialog extends BaseDialogFragment {

    public static String TAG = "MedalWallDialog";
    @BindView(R.id.ib_close_dialog)
    ImageButton mIbCloseDialog;
    @BindView(R.id.iv_medal_none)
    ImageView mIvMedalNone;
    @BindView(R.id.tv_medal_count)
    TextView mTvMedalCount;
    @BindView(R.id.ll_get_medal)
    LinearLayout mLlGetMedal;
    @BindView(R.id.rv_medal_list)
    RecyclerView mRvMedalList;
    private Unbinder unBinder;
    private TestPaperBean mTestPaperBean;

    public static MedalWallDialog getInstance(TestPaperBean testPaperBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", testPaperBean);
        MedalWallDialog dialog = new MedalWallDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 20) {
            getDialog().requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_medal_wall, container, false);
        unBinder = ButterKnife.bind(this, view);
        mTestPaperBean = (TestPaperBean) getArguments().getSerializable("date");
        initView();
        return view;
    }

    private void initView() {
        TestPaperBean.LastrBean lastr = mTestPaperBean.getLastr();

        // Both hiding checks run only when a last record exists with a non-empty begin time;
        // otherwise the get-medal row stays as the layout sets it.
        if (lastr != null && !TextUtils.isEmpty(lastr.getBeginTime())) {
            // A plain string comparison, so the row hides only when the begin time has exactly the
            // same text as String.valueOf of DiscountFormatter.getToday().
            if (lastr.getBeginTime().equals(String.valueOf(DiscountFormatter.getToday()))) {
                mLlGetMedal.setVisibility(View.GONE);
            }
            // With a non-empty list, the row is also
            // hidden when the first item's isCurrentNotAttach() is false.
            if (!ListUtils.isEmpty(mTestPaperBean.getList()) && !mTestPaperBean.getList().get(0).isCurrentNotAttach()) {
                mLlGetMedal.setVisibility(View.GONE);
            }
        }
        mIvMedalNone.setBackgroundResource(R.drawable.frame_medal);
        // post defers starting the frame animation until the view has been laid out and attached.
        // The cast assumes frame_medal inflates to an AnimationDrawable.
        mIvMedalNone.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable drawable = (AnimationDrawable) mIvMedalNone.getBackground();
                drawable.start();
            }
        });
        // Without a last record, the count is formatted with 0 and then hidden.
        mTvMedalCount.setText(String.format(getString(R.string.getMedalCount), lastr != null ? lastr.getTgoal() : 0));
        if (lastr == null) {
            mTvMedalCount.setVisibility(View.GONE);
        }

        // This listener is set after ButterKnife binding and replaces the bound one, so a tap on
        // close only dismisses here and never reaches onClick.
        mIbCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initList();
    }

    private void initList() {
        // With a null bean or an empty prize list, the RecyclerView gets no adapter and stays
        // empty.
        if (mTestPaperBean == null || mTestPaperBean.getPrizes().isEmpty()) {
            return;
        }
        MedalRewardAdapter medalRewardAdapter = new MedalRewardAdapter(mTestPaperBean.getPrizes(), getContext());
        mRvMedalList.setAdapter(medalRewardAdapter);
        mRvMedalList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unBinder.unbind();
    }

    @OnClick({R.id.tv_medal_share, R.id.ib_close_dialog, R.id.tv_get_medal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_medal_share:

                // Shares the share URL from ApiUrls with a fixed share key and fixed title text;
                // the image arguments are null.
                String shareUrl = ApiUrls.getEdShareUrl();
                ShareManager.getInstance(requireContext())
                        .share(requireActivity(), "shareDailyTranning",
                                "示例学堂发福利，参赛赢奖品", "", shareUrl, null, null);
                break;
            case R.id.ib_close_dialog:
                dismiss();
                break;
            case R.id.tv_get_medal:
                List<TestPaperBean.ListBean> list = mTestPaperBean.getList();
                // An empty list shows the network-error toast and skips starting a test, and the
                // dialog is still dismissed below.
                if (ListUtils.isEmpty(list)) {
                    ToastUtil2.show(getString(R.string.network_error), 0);
                    break;
                }

                TestPaperItemBean item = list.get(0);
                // Only a first item with status 1 and ustatus 0 opens the test page; any other
                // value just falls through to dismiss.
                if (null != item && item.getStatus() == 1 && item.getUstatus() == 0) {
                    DailyTrainingTestPerformer.startTestPage(requireContext(), item);
                }
                break;
        }
        // Runs after every branch, including after sharing or starting the test page.
        dismiss();
    }

    /**
     * onCreateView overwrites this field with the argument bean, so a value set here lasts only
     * until the view is created.
     */
    public void setTestPaperBean(TestPaperBean mTestPaperBean) {
        this.mTestPaperBean = mTestPaperBean;
    }
}
