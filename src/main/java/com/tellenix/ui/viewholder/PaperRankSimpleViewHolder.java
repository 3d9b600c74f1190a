package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.business.topic.TopicTextParser;
import com.tellenix.business.topic.topicModePerformers.RankingTopicPerformer;
import com.sytatia.escode.R;

/**
 * A most-collected or most-missed question of a paper: its text and its answer, with pictures.
 */
public class PaperRankSimpleViewHolder extends DataViewHolder<FavoriteTopicInfo> {

    private final TextView mTvTitle;
    private final TextView mTvAnswer;
    private final TopicTextParser textParser;

    public PaperRankSimpleViewHolder(View itemView) {
        super(itemView);
        mTvTitle = (TextView) itemView.findViewById(R.id.item_favorwrong_title);
        mTvAnswer = (TextView) itemView.findViewById(R.id.item_favorwrong_answer);
        textParser = new TopicTextParser(itemView.getContext());
    }

    /**
     * @param topicIds the ids of all questions of the list, comma separated
     * @param editable whether the list is the editable (first) one, the favourites ranking
     */
    public void bind(FavoriteTopicInfo topic, final String topicIds, final boolean editable) {
        setData(topic);
        // A tap opens the list's questions at this one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankingTopicPerformer.start(v.getContext(), topicIds, getAdapterPosition(), editable ? 1 : 0);
            }
        });
    }

    @Override
    public void updateView() {
        FavoriteTopicInfo topic = getData();
        textParser.setTopicText(mTvTitle, topic.getTestSubject(), false);
        textParser.setTopicText(mTvAnswer, "答案：" + topic.getTestAnswer(), false);
    }
}
