/*
 * Shows the medal-earned dialog for a TestPaperBean passed through the fragment arguments under
 * the key "date". On creation it reads the bean back, formats the last record's goal into the
 * message, and keeps that record. Closing looks for the prize whose id matches the record's prize,
 * opens MedalRewardDialog for it, and then dismisses itself.
 */
package com.tellenix.func.testpaper.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tellenix.bean.TestPaperBean;
import com.tellenix.ui.dialog.BaseDialogFragment;
import com.sytatia.escode.R;

/**
 * 恭喜获取勋章
 */
public class MedalGetDialog extends BaseDialogFragment {

    public static String TAG = "MedalGetDialog";
    TestPaperBean mTestPaperBean;
    private Unbinder unBinder;
    private TestPaperBean.LastrBean mLastr;
    @BindView(R.id.iv_goto_wall)
    ImageView mIvGotoWall;
    @BindView(R.id.tv_close)
    TextView mTvClose;
    @BindView(R.id.tv_medal_get_count)
    TextView mTvMedalGetCount;

    public MedalGetDialog() {
    }

    /**
     * The bean travels in the arguments bundle, so it survives fragment re-creation, and it must
     * therefore be Serializable.
     */
    public static MedalGetDialog getInstance(TestPaperBean testPaperBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", testPaperBean);
        MedalGetDialog dialog = new MedalGetDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why these calls come
        // ahead of the inflate. The transparent background lets the layout's own shape show
        // through.
        getDialog().requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dalog_medal_get, container, false);
        unBinder = ButterKnife.bind(this, view);
        // The bean is read after views are bound, because intiView needs both.
        mTestPaperBean = (TestPaperBean) getArguments().getSerializable("date");
        intiView();
        return view;
    }

    private void intiView() {
        // Expects the bean to carry a last record, whose goal fills the CongratulateGetMedal
        // format string.
        mTvMedalGetCount.setText(String.format(getContext().getString(R.string.CongratulateGetMedal), mTestPaperBean.getLastr().getGoal()));
        mLastr = mTestPaperBean.getLastr();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unBinder.unbind();
    }

    @OnClick(R.id.tv_close)
    public void onclick() {
        // DealVip runs before dismiss, while the fragment is still attached, so getActivity still
        // returns the host used to show the reward dialog.
        DealVip();
        dismiss();
    }

    /**
     * A linear search over the prizes opens the first prize whose id equals the last record's
     * prize. For example, with prize 3 and prize ids [1, 3, 5], the second entry is shown and the
     * loop stops. If nothing matches, no reward dialog appears and the close only dismisses.
     */
    private void DealVip() {
        int prize = mLastr.getPrize();
        String basepath = mTestPaperBean.getBasepath();
        for (int i = 0; i < mTestPaperBean.getPrizes().size(); i++) {
            TestPaperBean.PrizesBean prizesBean = mTestPaperBean.getPrizes().get(i);
            if (prize == prizesBean.getId()) {
                MedalRewardDialog medalRewardDialog = MedalRewardDialog.getInstance(basepath, prizesBean);
                medalRewardDialog.show(getActivity().getSupportFragmentManager(), MedalRewardDialog.class.getName());
                break;
            }
        }
    }
}
