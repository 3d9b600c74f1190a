/*
 * Lists teachers in a RecyclerView, one row per teacher, each row bound with the same product name
 * that was passed to the constructor.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.VideoDetail;
import com.tellenix.ui.viewholder.TeacherIntroduceViewHolder;
import com.sytatia.escode.R;

import java.util.List;

public class TeacherIntroduceAdapter extends BaseItemAdapter {
    private List<VideoDetail.Teacher> teachers;

    public TeacherIntroduceAdapter(String productName, List<VideoDetail.Teacher> teacherInfos) {
        // title is declared further down but is assigned here, before any binding uses it; the
        // teacher list is kept by reference and not copied.
        title = productName;
        teachers = teacherInfos;
    }

    private String title;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_teacher_info, null);
        return new TeacherIntroduceViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeacherIntroduceViewHolder viewHolder = (TeacherIntroduceViewHolder) holder;

        // Every row receives the same title alongside its own teacher.
        viewHolder.bind(title, teachers.get(position));
        viewHolder.updateView();
    }


    @Override
    public int getItemCount() {
        return teachers.size();
    }



}
