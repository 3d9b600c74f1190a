/*
 * Binds the left-hand category list of the course audition screen into item_audition_left and
 * keeps at most one category marked selected. convert hands each item to bindCategory, and
 * selectCategory rewrites every item's isSelect flag before redrawing the whole list.
 */
package com.tellenix.page.videoguide.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bean.CourseShoppingGuideBean;
import com.sytatia.escode.R;

/**
 * 课程试听分类Adapter
 */
public class VideoCategoryAdapter extends BaseQuickAdapter<CourseShoppingGuideBean.VideoCategory,BaseViewHolder> {

    /**
     * Selected and unselected rows differ in title color, weight, background and which divider
     * lines show; every property is set in both states so recycled rows carry no stale look.
     */
    protected void bindCategory(BaseViewHolder helper, CourseShoppingGuideBean.VideoCategory category) {
        helper.setText(R.id.tv_title,category.getParentName());
        helper.setTextColor(R.id.tv_title,category.isSelect?Color.parseColor("#297be8"):Color.parseColor("#202020"));
        ((TextView)helper.getView(R.id.tv_title)).setTypeface(category.isSelect ?Typeface.defaultFromStyle(Typeface.BOLD):Typeface.defaultFromStyle(Typeface.NORMAL));
        helper.setBackgroundColor(R.id.rl_left_item,category.isSelect ?Color.parseColor("#FFFFFF"):Color.parseColor("#f4f4f4"));
        helper.setVisible(R.id.v_line,category.isSelect);
        helper.setVisible(R.id.v_right_line,!category.isSelect);
        helper.setVisible(R.id.v_line_bottom,category.isSelect);
        helper.addOnClickListener(R.id.rl_left_item);
    }

    public VideoCategoryAdapter(){
        super(R.layout.item_audition_left);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseShoppingGuideBean.VideoCategory item) {
        bindCategory(helper, item);
    }

    /**
     * For pos 1 in a three-item list only index 1 stays selected; a pos outside the list leaves
     * none selected.
     */
    public void selectCategory(int pos){
        for(int i = 0;i< getData().size();i++){
            getData().get(i).isSelect = i == pos;
        }
        notifyDataSetChanged();
    }
}
