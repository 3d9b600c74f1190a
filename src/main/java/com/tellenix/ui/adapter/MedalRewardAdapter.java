/*
 * Lists medal rewards for a test paper. Stage-1 prizes are not shown as rows: their conditions are
 * formatted into one shared text and removed. Each remaining row is bound with its position, its
 * prize and that text.
 */
package com.tellenix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.TestPaperBean;
import com.tellenix.ui.viewholder.MedalRewardViewHolder;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MedalRewardAdapter extends BaseItemAdapter {
    private String requireText;
    private List<TestPaperBean.PrizesBean> prizes = new ArrayList<>();
    private final Context context;
    public MedalRewardAdapter(List<TestPaperBean.PrizesBean> prizes, Context context){
        // Copying the prizes keeps the caller's list untouched when stage-1 entries are removed.
        // The context is set before buildRequireText because that method reads its format string
        // from it.
        this.prizes.addAll(prizes);
        this.context = context;
        buildRequireText();
    }

    /**
     * 拼接第一阶段奖牌的获取条件，并将其从列表中移除
     */
    private void buildRequireText() {
        requireText = "";
        if(prizes != null && !prizes.isEmpty()){
            Iterator<TestPaperBean.PrizesBean> iterator = prizes.iterator();
            // The iterator's remove drops entries during the loop. For example, with prizes at
            // stages 1, 1 and 2, the text joins two formatted conditions and one row remains.
            while (iterator.hasNext()){
                TestPaperBean.PrizesBean next = iterator.next();
                if(next.getStage() == 1){
                    requireText += String.format(context.getString(R.string.getMedalRequire), next.getRequire(), next.getPrizeNum());
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal_reward, parent, false);
        return new MedalRewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TestPaperBean.PrizesBean reward = prizes.get(position);
        MedalRewardViewHolder medalHolder = (MedalRewardViewHolder) holder;
        medalHolder.bind(position, reward, requireText);
        medalHolder.updateView();
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }
}
