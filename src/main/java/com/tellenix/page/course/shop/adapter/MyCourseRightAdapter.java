/*
 * Binds the chapter column: each row shows the chapter title followed by a small watched/total
 * counter, tinted by isSelect, plus a "继续学习" label on the last-studied chapter. selectChapter
 * moves isSelect and isLast together onto one index and redraws; clearSelection resets both flags
 * without redrawing.
 */
package com.tellenix.page.course.shop.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bean.mycourse.MyCourseBean;
import com.sytatia.escode.R;

/**
 * <p>
 * 文件描述：Adapter of 我的课程页面章节列表
 */
public class MyCourseRightAdapter extends BaseQuickAdapter<MyCourseBean.ClassBean.ChaptersBean, BaseViewHolder> {

    /***
     * 课程列表右侧item，章节内容
     */
    public MyCourseRightAdapter() {
        super(R.layout.item_my_course_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCourseBean.ClassBean.ChaptersBean item) {
        bindRightItem(helper, item);
    }

    protected void bindRightItem(BaseViewHolder holder, MyCourseBean.ClassBean.ChaptersBean item) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(item.title);
        // For a chapter titled "Intro" with currentRecordIndex 3 and 10 videos, the text becomes
        // "Intro 3节/10节"; the leading space separates counter from title.
        String count = " " + item.currentRecordIndex + "节/" + item.videos.size() + "节";
        SpannableString spannableString = new SpannableString(count);//设置已看课程与总课程的关系
        // The true flag makes 12 a dp value rather than pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (item.isSelect) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#297be8")),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7a7a7a")),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        stringBuilder.append(spannableString);

        holder.setText(R.id.tv_title, stringBuilder);

        // This sets the TextView's base color, which only the title part uses; the counter keeps
        // its span color, so an unselected row shows a dark title with a grey counter.
        holder.setTextColor(R.id.tv_title, item.isSelect ? Color.parseColor("#297be8") : Color.parseColor("#202020"));

        // 有播放记录且为上次学习的章节时显示“继续学习”
        boolean isContinue = item.videoPlayInfoBean != null && item.isLast;
        // After selectChapter the chosen chapter has isLast true, but the label stays hidden until
        // it also has play info.
        holder.getView(R.id.tv_continue).setVisibility(isContinue ? View.VISIBLE : View.GONE);
        holder.addOnClickListener(R.id.rl_right_item);
    }

    public void selectChapter(int index) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelect = (i == index);
            getData().get(i).isLast = (i == index);
        }
        notifyDataSetChanged();
    }

    /**
     * Nothing is redrawn here, so old highlights remain until the caller refreshes or sets new
     * data.
     */
    public void clearSelection() {
        for (MyCourseBean.ClassBean.ChaptersBean item : getData()) {
            item.isSelect = false;
            item.isLast = false;
        }
    }

}
