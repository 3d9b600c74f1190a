/*
 * Binds each daily test entry to the PaperTestItemView in a row. It applies the entry's view state
 * if there is one and formats the begin time as a date. Whenever that date contains a hyphen, it
 * replaces the test name with the current product's Chinese name plus a fixed suffix. It then
 * shows the date, title, topic count and participant count.
 */
package com.tellenix.func.testpaper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.func.testpaper.state.ItemStatus;
import com.tellenix.global.AppProductManager;
import com.tellenix.ui.view.PaperTestItemView;
import com.tellenix.util.TimeFormatter;
import com.sytatia.escode.R;

import java.util.List;

class TestPaperDailyAdapter extends BaseQuickAdapter<TestPaperBean.ListBean, BaseViewHolder> {

    TestPaperDailyAdapter(List<TestPaperBean.ListBean> beans) {
        super(R.layout.item_competition_info2, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestPaperBean.ListBean item) {
        bindTestItem(helper, item);
    }

    protected void bindTestItem(BaseViewHolder helper, TestPaperBean.ListBean item) {
        PaperTestItemView paperTestItemView = helper.getView(R.id.test_paper_item);
        // When getViewState returns null, setViewState is skipped and the view keeps whatever
        // state it already had.
        ItemStatus itemStatus = item.getViewState(paperTestItemView.getContext());
        if (itemStatus != null) {
            paperTestItemView.setViewState(itemStatus);
        }
        String date = TimeFormatter.format(item.getBeginTime(), "yyyy-MM-dd");
        if (date.contains("-")) {
            // The new name is written back into the bean, so the item itself changes during
            // binding and the title shown below reads it.
            item.setTestName(AppProductManager.getCurrentAppProduct2().getProductCnName() + "考试每日竞赛");
        }
        paperTestItemView.setDate(date);
        paperTestItemView.setTitle(item.getTestName());
        paperTestItemView.setTopicCount(item.getNumbers());
        paperTestItemView.setPeopleCount(item.getTotal());
    }
}
