package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.AccurateTopic;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.sytatia.escode.R;

/**
 * A set of the accurate questions: name, question count and the progress of the last sitting. The
 * tree line below the dot is hidden on a unit's last set.
 */
@Deprecated
public class AccurateChildViewHolder {

    @BindView(R.id.tb_left_bottom)
    ImageView mTbLeftBottom;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;
    @BindView(R.id.progress)
    ProgressBar mProgress;

    private final View convertView;
    private final Context context;
    private AccurateTopic.Unit.Chapter chapter;
    private boolean isLast;

    public AccurateChildViewHolder(Context context) {
        this.context = context;
        convertView = View.inflate(context, R.layout.item_accurate_child, null);
        ButterKnife.bind(this, convertView);
    }

    public View getConvertView() {
        return convertView;
    }

    public void setChapter(AccurateTopic.Unit.Chapter chapter, boolean isLast) {
        this.chapter = chapter;
        this.isLast = isLast;
    }

    public void refreshView() {
        mTvCentre.setText(chapter.getCharpterName() + context.getString(R.string.topicCounts, chapter.getTotal()));
        mTbLeftBottom.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
        DoTopicInfo doTopicInfo = chapter.getDoTopicInfo();
        if (doTopicInfo == null || doTopicInfo.getTopicCount() <= 0) {
            mProgress.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setProgress((doTopicInfo.getPosition() + 1) * 100 / doTopicInfo.getTopicCount());
        }
    }
}
