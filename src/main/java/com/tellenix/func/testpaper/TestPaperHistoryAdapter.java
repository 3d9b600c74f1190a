/*
 * Fills a finished-test row with the date, rounded accuracy, title, ranking and time used. It
 * shows a medal icon when the ranking is at or under a configurable threshold. The row container
 * is registered for child clicks.
 */
package com.tellenix.func.testpaper;

import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bean.TestPaperHistory;
import com.tellenix.global.AppProductManager;
import com.tellenix.util.TimeFormatter;
import com.sytatia.escode.R;

class TestPaperHistoryAdapter extends BaseQuickAdapter<TestPaperHistory.ListBean, BaseViewHolder> {
    /**
     * Defaults to 0, so the medal stays hidden for every ranking of 1 or more until
     * setRankThreshold is called.
     */
    private int rankThreshold;

    TestPaperHistoryAdapter() {
        super(R.layout.item_paper_test_over);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestPaperHistory.ListBean item) {
        bindHistoryItem(helper, item);
    }

    void setRankThreshold(int rankThreshold) {
        this.rankThreshold = rankThreshold;
    }

    /**
     * 绑定历史记录条目
     * <p>
     * 填充基本信息
     *
     * @param helper  viewHolder
     * @param item    目标条目
     */
    protected void bindHistoryItem(BaseViewHolder helper, TestPaperHistory.ListBean item) {
        helper.setText(R.id.tv_title_date, TimeFormatter.format(item.getBeginTime(), "yyyy-MM-dd"));
        // The rate is rounded to the nearest whole number, so 87.5 becomes "正确率:88%".
        helper.setText(R.id.tv_right_rate, "正确率:" + Math.round(item.getRate()) + "%");
        if (TimeFormatter.format(item.getBeginTime(), "yyyy-MM-dd").contains("-")) {
            // As in the daily adapter, the bean's name is overwritten during binding whenever the
            // formatted date contains a hyphen.
            item.setTestName(AppProductManager.getCurrentAppProduct2().getProductCnName() + "考试每日竞赛");
        }
        helper.setText(R.id.tv_title, item.getTestName());
        helper.setText(R.id.tv_join_rank, "排名:\t " + item.getRanking());
        helper.setText(R.id.tv_use_time, "用时:\t" + item.getDurationText());
        Log.d(TAG, rankThreshold + " === ");
        // With a threshold of 3, rankings 1 to 3 show the medal and 4 hides it.
        helper.setVisible(R.id.iv_small_medal, item.getRanking() <= rankThreshold);
        // A tap on the row container reaches the adapter's OnItemChildClickListener rather than a
        // plain item click.
        helper.addOnClickListener(R.id.rl_paper_test_over);
    }
}
