/*
 * RecyclerView adapter that inflates an invite-friend row for each detail entry and lets
 * InviteFriendViewHolder bind and draw it.
 */
package com.tellenix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.InviteBean;
import com.tellenix.ui.viewholder.InviteFriendViewHolder;
import com.sytatia.escode.R;

import java.util.List;

public class InviteFriendAdapter extends BaseItemAdapter<InviteFriendViewHolder> {
    private List<InviteBean.DataBean.DetailsBean> details;

    public InviteFriendAdapter(List<InviteBean.DataBean.DetailsBean> details){
        // Keeps the caller's list itself, not a copy, so later changes to it show after a notify
        // call. It must not be null, since getItemCount reads its size.
        this.details = details;
    }

    @Override
    public InviteFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_friend, parent, false);
        return new InviteFriendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InviteFriendViewHolder holder, int position) {
        holder.bind(details.get(position));
        holder.updateView();
    }

    @Override
    public int getItemCount() {
        return details.size();
    }
}
