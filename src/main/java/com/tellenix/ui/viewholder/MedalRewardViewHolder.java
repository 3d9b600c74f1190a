/*
 * Shows one stage of the medal reward list. bind sets position and requireText before it passes
 * the prize to setData, so both fields are in place by the time updateView reads them. updateView
 * builds the stage label and the requirement text, and shows the reward and the first-stage
 * requirement only when they have text.
 */
package com.tellenix.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tellenix.bean.TestPaperBean;
import com.sytatia.escode.R;

/**
 * A medal stage of the daily contest: the stage, what it takes and the reward. The first row also
 * shows the first stage's requirement, which MedalRewardAdapter takes out of the list.
 */
public class MedalRewardViewHolder extends DataViewHolder<TestPaperBean.PrizesBean> {

    private final TextView mTvStage;
    private final TextView mTvRequire;
    private final TextView mTvReward;
    private final TextView mTvFirstRequire;

    private int position;
    private String requireText;

    public MedalRewardViewHolder(View itemView) {
        super(itemView);
        mTvStage = (TextView) itemView.findViewById(R.id.tv_stage);
        mTvRequire = (TextView) itemView.findViewById(R.id.tv_require);
        mTvReward = (TextView) itemView.findViewById(R.id.tv_reward);
        mTvFirstRequire = (TextView) itemView.findViewById(R.id.tv_first_require);
    }

    /**
     * position is the row's place in the list; only row 0 can show the first requirement.
     */
    public void bind(int position, TestPaperBean.PrizesBean prize, String requireText) {
        this.position = position;
        this.requireText = requireText;
        setData(prize);
    }

    @Override
    public void updateView() {
        TestPaperBean.PrizesBean prize = getData();
        mTvStage.setText("第" + prize.getStage() + "阶段");
        // getMedalRequire is a format string, filled with the requirement first and then the prize
        // count.
        mTvRequire.setText(String.format(getContext().getString(R.string.getMedalRequire),
                prize.getRequire(), prize.getPrizeNum()));
        mTvReward.setText(prize.getPrizeDesc());
        mTvReward.setVisibility(TextUtils.isEmpty(prize.getPrizeDesc()) ? View.GONE : View.VISIBLE);
        // The requirement is shown only on row 0 and only when its text is non-empty; other rows
        // hide it even if text is passed.
        boolean showFirst = position == 0 && !TextUtils.isEmpty(requireText);
        mTvFirstRequire.setVisibility(showFirst ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, so a null or empty value clears any text
        // left from the row's last use.
        mTvFirstRequire.setText(requireText);
    }
}
