/*
 * Binds the category column of the course page: each ClassBean row shows its name, styled by its
 * status and isSelect flags. Each row also registers a child click on its container, so the host's
 * item-child listener receives taps. selectItem rewrites isSelect across the whole list, so one
 * row or none ends up marked, then redraws every row.
 */
package com.tellenix.page.course.shop.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bean.mycourse.MyCourseBean;
import com.sytatia.escode.R;

/**
 * <p>
 * 文件描述：Adapter of 我的课程页面分类列表
 */
public class MyCourseLeftAdapter extends BaseQuickAdapter<MyCourseBean.ClassBean, BaseViewHolder> {

    /***
     * 课程列表左侧item，分类名称
     */
    public MyCourseLeftAdapter() {
        super(R.layout.item_my_course_left);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCourseBean.ClassBean item) {
        bindLeftItem(helper, item);
    }

    protected void bindLeftItem(BaseViewHolder holder, MyCourseBean.ClassBean item) {
        holder.setText(R.id.tv_title, item.className);
        // A false status greys the row and keeps the grey background even when isSelect is true;
        // the indicator lines below still follow isSelect.
        if (item.status) {
            holder.setTextColor(R.id.tv_title, item.isSelect ? Color.parseColor("#297be8") : Color.parseColor("#202020"));
            ((TextView) holder.getView(R.id.tv_title)).setTypeface(item.isSelect ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.setBackgroundColor(R.id.rl_left_item, item.isSelect ? Color.parseColor("#FFFFFF") : Color.parseColor("#f4f4f4"));
        } else {
            holder.setTextColor(R.id.tv_title, Color.parseColor("#7a7a7a"));
            ((TextView) holder.getView(R.id.tv_title)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.setBackgroundColor(R.id.rl_left_item, Color.parseColor("#f4f4f4"));
        }
        holder.setVisible(R.id.v_line, item.isSelect);
        holder.setVisible(R.id.v_right_line, !item.isSelect);
        holder.setVisible(R.id.v_line_bottom, item.isSelect);
        holder.addOnClickListener(R.id.rl_left_item);
    }

    /**
     * An index outside 0..size-1, such as -1, leaves no row selected.
     */
    public void selectItem(int index) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelect = (i == index);
        }
        notifyDataSetChanged();
    }
}
