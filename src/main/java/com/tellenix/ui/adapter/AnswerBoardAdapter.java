/*
 * Feeds answer-board question items into a list. Each row shows the question number, its text, an
 * essence badge, and either the first reply or a placeholder. It also shows the time and a
 * "chapter>subchapter" path looked up in the chapter map from ChapterCacheManager. Tapping a row
 * opens AnswerBoardDetailActivity, and the mode picks whether rows show a close button or a read
 * count.
 */
package com.tellenix.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tellenix.bean.AnswerFeedBean;
import com.tellenix.bean.SimplifySection;
import com.tellenix.business.ChapterCacheManager;
import com.tellenix.func.answerboard.AnswerBoardDetailActivity;
import com.tellenix.ui.viewholder.AnswerBoardViewHolder;
import com.tellenix.util.TimeFormatter;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswerBoardAdapter extends BaseQuickAdapter<AnswerFeedBean, AnswerBoardViewHolder> {
    private HashMap<String, SimplifySection> sectionMap;

    private AnswerFeedBean currentFeed;
    /**
     * Stays 0 with the two-argument constructor, which makes rows show the read count.
     */
    private int mode;
    public AnswerBoardAdapter(ArrayList<AnswerFeedBean> datas, final Context context) {
        super(R.layout.item_answer_board, datas);
        setup(context);

    }
    /**
     * Shared by both constructors. The click listener captures the given context and always passes
     * 1 to the detail screen, whatever this adapter's mode is.
     */
    private void setup(final Context context){
        sectionMap = ChapterCacheManager.getInstance(context).getChapterMap();
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AnswerFeedBean item = getItem(position);
                AnswerBoardDetailActivity.start(context, item, 1);
            }
        });
    }
    public AnswerBoardAdapter(ArrayList<AnswerFeedBean> datas, final Context context, int mode){
        super(R.layout.item_answer_board,datas);
        setup(context);
        this.mode = mode;
    }

    @Override
    protected void convert(AnswerBoardViewHolder holder, final AnswerFeedBean myPublishFeedBean) {
        // The item is stored in currentFeed because chapterPath reads the feed from that field
        // rather than from a parameter. It must be set before chapterPath is called further down.
        currentFeed = myPublishFeedBean;
        holder.setText(R.id.tv_number, String.format(mContext.getString(R.string.answer_question_id), myPublishFeedBean.getId()))
                .setText(R.id.tv_title, myPublishFeedBean.getTxtContent())
                .setVisible(R.id.iv_jing, myPublishFeedBean.showEssence())
                .setText(R.id.tv_desc, !myPublishFeedBean.hasFirstExchange() ? "老师会尽快回答的." : myPublishFeedBean.getExchanges().get(0).getTxtContent())
                .setText(R.id.tv_info, TimeFormatter.format(myPublishFeedBean.getInsertTime()) + "\t\t " + "章节" + "\t ".concat(chapterPath()));
        // 模式1、2显示关闭按钮，其余模式显示阅读数
        if (mode == 2 || mode == 1) {
            holder.setVisible(R.id.read_count, false);
            holder.setVisible(R.id.close_tab, true);
            holder.addOnClickListener(R.id.close_tab);
        } else {
            holder.setVisible(R.id.read_count, true);
            holder.setVisible(R.id.close_tab, false);
            holder.setText(R.id.read_count, String.format(mContext.getResources().getString(R.string.answer_read_count), myPublishFeedBean.getClickNum()));
        }
    }


    /**
     * Looks up the top chapter by the feed's chapter id turned into a string, then asks that
     * section for the second-level name. For example, a section named "Algebra" with no match for
     * the second id yields "Algebra>?", and an unknown first id yields "?>?".
     */
    private String chapterPath() {
        SimplifySection simplifySection = sectionMap.get(String.valueOf(currentFeed.getCharpterid()));
        String chapterFirstText;
        if (null != simplifySection) {
            String chapterName = simplifySection.getName();
            String chapterSecondText = simplifySection.find(currentFeed.getCharpteridTwo());
            if (TextUtils.isEmpty(chapterSecondText))
                chapterFirstText = chapterName.concat(">").concat("?");
            else
                chapterFirstText = chapterName.concat(">").concat(chapterSecondText);
        } else {
            chapterFirstText = "?>?";
        }
        return chapterFirstText;
    }
}
