/*
 * Lists lucky-user entries, creating rows through LuckBuyHistoryVH.create and binding the entry at
 * each position.
 */
package com.tellenix.ui.adapter;

import android.view.ViewGroup;

import com.tellenix.bean.LuckUserList;
import com.tellenix.ui.viewholder.LuckBuyHistoryVH;
import com.tellenix.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class LuckBuyHistoryAdapter extends BaseItemAdapter<LuckBuyHistoryVH> {
    private List<LuckUserList.LuckUserBean> users = new ArrayList<>();

    /**
     * Copies non-empty input into the adapter's own list and refreshes; empty input keeps the
     * current rows. Returns this so calls can be chained.
     */
    public LuckBuyHistoryAdapter setUsers(List<LuckUserList.LuckUserBean> users) {
        if (!ListUtils.isEmpty(users)) {
            this.users.clear();
            this.users.addAll(users);
            notifyDataSetChanged();
        }
        return this;
    }

    @Override
    public LuckBuyHistoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return LuckBuyHistoryVH.create(parent);
    }

    @Override
    public void onBindViewHolder(LuckBuyHistoryVH holder, int position) {
        holder.bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's own list, not the one last passed in.
        return ListUtils.size(users);
    }
}
