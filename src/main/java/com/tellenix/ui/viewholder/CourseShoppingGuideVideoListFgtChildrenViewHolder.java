package com.tellenix.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.CourseShoppingGuideBean;
import com.sytatia.escode.R;

/**
 * A video in the course guide's catalogue: title, length and an audition mark; the playing video
 * is highlighted. The tree line below the dot is hidden on a chapter's last video.
 */
public class CourseShoppingGuideVideoListFgtChildrenViewHolder extends BaseViewHolder2 {

    @BindView(R.id.tb_left_bottom)
    ImageView mTbLeftBottom;
    @BindView(R.id.tb_left_center)
    ImageView mTbLeftCenter;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;
    @BindView(R.id.tv_duration)
    TextView mTvDuration;
    @BindView(R.id.tv_audition)
    TextView mTvAudition;

    private boolean isLastChild;
    private boolean selected;
    private CourseShoppingGuideBean.VideoCategory.ChaptersBean.VideoItemBean video;

    public CourseShoppingGuideVideoListFgtChildrenViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getView());
    }

    /**
     * The row's view, to be returned by the list adapter.
     */
    public View createView() {
        return getView();
    }

    /**
     * Only stores the state; updateView draws it.
     */
    public void bind(boolean isLastChild, boolean selected,
                     CourseShoppingGuideBean.VideoCategory.ChaptersBean.VideoItemBean video) {
        this.isLastChild = isLastChild;
        this.selected = selected;
        this.video = video;
    }

    @Override
    public void updateView() {
        mTvCentre.setText(video.getTitle());
        mTvCentre.setTextColor(context.getResources().getColor(
                selected ? R.color.colorPrimary : R.color.textColorBlack));
        mTbLeftCenter.setImageResource(selected ? R.drawable.circle_solid_blue : R.drawable.circle_solid_gray);
        mTbLeftBottom.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);

        String duration = video.getDurationMintesStr();
        mTvDuration.setVisibility(TextUtils.isEmpty(duration) ? View.GONE : View.VISIBLE);
        mTvDuration.setText(duration + "分钟");
        mTvAudition.setVisibility(video.enableAudition() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_course_guide_video_child;
    }
}
