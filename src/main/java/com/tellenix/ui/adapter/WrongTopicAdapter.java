/*
 * Lists wrong-answer ranking entries in a RecyclerView and reports row clicks through
 * OnTopicClickListener. getItemViewType picks one of three types by position. onCreateViewHolder
 * passes that type to PaperRankViewHolder but inflates the same layout for all three. Each bind
 * fills the row and sets a fresh click handler that reads the position and the entry at the moment
 * of the click.
 */
package com.tellenix.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.NewRankingBean;
import com.tellenix.bean.TopicRole;
import com.tellenix.ui.viewholder.PaperRankViewHolder;
import com.sytatia.escode.R;

import java.util.List;

public class WrongTopicAdapter extends BaseItemAdapter {
    /**
     * Held by reference; its size is the item count.
     */
    private List<NewRankingBean.WrongListBean> wrongList;
    private OnTopicClickListener clickListener;

    public WrongTopicAdapter(List<NewRankingBean.WrongListBean> wrongList) {
        this.wrongList = wrongList;
    }


    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wrong_topic, parent, false);
        // All three types share one layout; only the holder receives the type.
        return new PaperRankViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        PaperRankViewHolder viewHolder = (PaperRankViewHolder) holder;
        viewHolder.bind(wrongList.get(position));
        viewHolder.updateView();
        // The handler is replaced on each bind and checks clickListener at click time, so a
        // listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition is read at click time, so the reported position and entry
                    // follow the row if items have moved since binding; the TopicRole comes from
                    // the item view's tag.
                    clickListener.onItemClick(holder.getAdapterPosition(), (TopicRole) v.getTag(), wrongList.get(holder.getAdapterPosition()));
                }
            }
        });

    }

    /**
     * Positions 0 and 1 use {@link #TYPE_SECOND}, positions 2 and 3 use {@link #TYPE_THIRD},
     * all later positions use {@link #TYPE_DEFAULT}.
     */
    @Override
    public int getItemViewType(int position) {
        if (position > 1) {
            if (position <= 3) {
                return TYPE_THIRD;
            } else {
                return TYPE_DEFAULT;
            }

        }
        return TYPE_SECOND;

    }

    @Override
    public int getItemCount() {
        return wrongList.size();
    }

    public interface OnTopicClickListener {
        void onItemClick(int position, TopicRole topicRole, NewRankingBean.WrongListBean clickeditem);

    }

    /**
     * Replaces any earlier listener; null stops click reports, since the handler checks for null.
     */
    public void setClickListener(OnTopicClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
