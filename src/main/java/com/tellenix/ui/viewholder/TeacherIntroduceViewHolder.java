/*
 * Fills a teacher row. bind stores the image base URL and then passes the teacher to setData, and
 * updateView reads both back to load the photo and set the name and introduction.
 */
package com.tellenix.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.VideoDetail;
import com.sytatia.escode.R;

/**
 * A teacher of a course: photo, name and introduction. The photo path is relative to the image
 * base URL given with it.
 */
public class TeacherIntroduceViewHolder extends DataViewHolder<VideoDetail.Teacher> {

    @BindView(R.id.iv_teacher_icon)
    ImageView mIvTeacherIcon;
    @BindView(R.id.tv_teacher_name)
    TextView mTvTeacherName;
    @BindView(R.id.tv_teacher_details)
    TextView mTvTeacherDetails;

    private String imgBaseUrl;

    public TeacherIntroduceViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(String imgBaseUrl, VideoDetail.Teacher teacher) {
        // The base URL is stored before setData, so it is already set when updateView builds the
        // photo address.
        this.imgBaseUrl = imgBaseUrl;
        setData(teacher);
    }

    @Override
    public void updateView() {
        VideoDetail.Teacher teacher = getData();
        // An empty photo path shows the default head directly. Otherwise the path is added to the
        // base URL, which becomes empty when null, e.g. "img/" and "t1.jpg" give "img/t1.jpg".
        if (TextUtils.isEmpty(teacher.getImg())) {
            mIvTeacherIcon.setImageResource(R.drawable.ic_default_comment_head);
        } else {
            // The default head is also the placeholder and the error image, so a failed load still
            // shows a face.
            Picasso.with(context)
                    .load((imgBaseUrl == null ? "" : imgBaseUrl) + teacher.getImg())
                    .placeholder(R.drawable.ic_default_comment_head)
                    .error(R.drawable.ic_default_comment_head)
                    .into(mIvTeacherIcon);
        }
        mTvTeacherName.setText(teacher.getName());
        mTvTeacherDetails.setText(teacher.getDesc());
    }
}
