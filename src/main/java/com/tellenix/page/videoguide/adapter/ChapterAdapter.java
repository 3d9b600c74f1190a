/*
 * Binds chapter rows for a course video category into the item_audition_right layout and keeps at
 * most one chapter selected. convert hands each item to bindChapter, which styles the title,
 * audition button and lock icon from the item's isAudition and isSelect flags; selectChapter
 * rewrites those flags across the list and redraws it.
 */
package com.tellenix.page.videoguide.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.tellenix.bean.CourseShoppingGuideBean;
import com.sytatia.escode.R;

public class ChapterAdapter extends BaseQuickAdapter<CourseShoppingGuideBean.VideoCategory.ChaptersBean,BaseViewHolder> {
    /**
     * Both the selected and unselected branches set the button text and fill, with setBgData(null)
     * clearing the fill, so a recycled holder never keeps the previous row's selected look.
     */
    protected void bindChapter(BaseViewHolder helper, CourseShoppingGuideBean.VideoCategory.ChaptersBean item){
        helper.setText(R.id.tv_title,item.getCharpterName());
        helper.setTextColor(R.id.tv_title,item.isAudition?Color.parseColor("#202020"):Color.parseColor("#7a7a7a"));
        helper.setVisible(R.id.btn_audition,item.isAudition?true:false);
        if(item.isSelect){
            helper.setTextColor(R.id.tv_title,Color.parseColor("#297be8"));
            helper.setTextColor(R.id.btn_audition,Color.parseColor("#FFFFFF"));
            ((QMUIRoundButtonDrawable) helper.getView(R.id.btn_audition).getBackground()).setBgData(ColorStateList.valueOf(Color.parseColor("#297be8")));
        }else{
            helper.setTextColor(R.id.btn_audition,Color.parseColor("#297be8"));
            ((QMUIRoundButtonDrawable) helper.getView(R.id.btn_audition).getBackground()).setBgData(null);
        }
        helper.setVisible(R.id.iv_lock,item.isAudition?false:true);
        // Clicks are reported for the whole row, and the audition button is made non-clickable so
        // a touch on it is not consumed there and reaches the row.
        helper.addOnClickListener(R.id.rl_right_item);
        helper.getView(R.id.btn_audition).setClickable(false);
    }

    /**
     * For pos 2 in a four-item list only index 2 ends up true; a pos outside the list clears every
     * flag.
     */
    public void selectChapter(int pos){
        for(int i = 0;i< getData().size();i++){
            getData().get(i).isSelect = i == pos;
        }
        notifyDataSetChanged();
    }

    /**
     * Only resets the flags and requests no redraw, so the caller must refresh the list for the
     * change to show.
     */
    public void clearSelection() {
        for (CourseShoppingGuideBean.VideoCategory.ChaptersBean chapter : getData()){
            chapter.isSelect =false;
        }
    }

    public ChapterAdapter(){
        super(R.layout.item_audition_right);
    }
    @Override
    protected void convert(BaseViewHolder helper, CourseShoppingGuideBean.VideoCategory.ChaptersBean item) {
        bindChapter(helper, item);
    }
}
