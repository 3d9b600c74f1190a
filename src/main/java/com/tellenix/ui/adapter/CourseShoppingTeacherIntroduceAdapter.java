/*
 * Shows teachers in a RecyclerView, one row each, with an avatar loaded from imgBaseUrl plus the
 * teacher's image path, the name and a description. onBindViewHolder hands the shared base URL and
 * the teacher at that position to the holder's bind, then calls updateView. updateView reads only
 * what bind stored, so bind must come first.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.CourseShoppingGuideBean;
import de.hdodenhof.circleimageview.CircleImageView;
import com.tellenix.ui.viewholder.DataViewHolder;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

import java.util.List;

public class CourseShoppingTeacherIntroduceAdapter extends BaseItemAdapter {
    private final String imgBaseUrl;
    /**
     * The caller's list is kept as given, so its size is the item count and it must not be null.
     */
    private final List<CourseShoppingGuideBean.Teacher> teachers;

    public CourseShoppingTeacherIntroduceAdapter(String imgBaseUrl, List<CourseShoppingGuideBean.Teacher> teachers) {
        this.imgBaseUrl = imgBaseUrl;
        this.teachers = teachers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_teacher_info, null);
        return new TeacherIntroduceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TeacherIntroduceViewHolder.
        TeacherIntroduceViewHolder holder1 = (TeacherIntroduceViewHolder) holder;
        holder1.bind(imgBaseUrl, teachers.get(position));
        holder1.updateView();
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    public static class TeacherIntroduceViewHolder extends DataViewHolder {
        private String imgBaseUrl;
        private CourseShoppingGuideBean.Teacher teacher;
        @BindView(R.id.iv_teacher_icon)
        CircleImageView mIvTeacherIcon;
        @BindView(R.id.tv_teacher_name)
        TextView mTvTeacherName;
        @BindView(R.id.tv_teacher_details)
        TextView mTvTeacherDetails;

        public TeacherIntroduceViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the @BindView fields from the inflated item layout here, so
            // updateView can use them.
            ButterKnife.bind(this, itemView);
        }

        public void bind(String imgBaseUrl, CourseShoppingGuideBean.Teacher teacher) {
            this.imgBaseUrl = imgBaseUrl;
            this.teacher = teacher;
        }

        @Override
        public void updateView() {
            // The URL is a plain concatenation of base and image path with no separator added.
            // Picasso shows the default head drawable while loading and on failure.
            String imgUrl = imgBaseUrl + teacher.getImg();
            if (StringUtils.isNotEmpty(imgUrl)) {
                Picasso.with(mIvTeacherIcon.getContext())
                        .load(imgUrl)
                        .placeholder(R.drawable.ic_default_comment_head)
                        .error(R.drawable.ic_default_comment_head)
                        .into(mIvTeacherIcon);
            } else
                mIvTeacherIcon.setImageResource(R.drawable.ic_default_comment_head);
            mTvTeacherName.setText(teacher.getName());
            mTvTeacherDetails.setText(teacher.getDesc());
        }
    }
}
