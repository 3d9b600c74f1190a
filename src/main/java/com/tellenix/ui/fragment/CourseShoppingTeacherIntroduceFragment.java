/*
 * Displays a vertical list of teacher entries passed in through the fragment's arguments, along
 * with a base URL string handed to the adapter. newInstance stores the serializable list under
 * "DATA1" and the URL under "DATA2". onCreateView binds the views and reads both values back in
 * initData, and onViewCreated then builds the adapter and attaches it, so the arguments are always
 * read before the adapter is created.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tellenix.bean.CourseShoppingGuideBean;
import com.tellenix.ui.adapter.CourseShoppingTeacherIntroduceAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.sytatia.escode.R;

import java.util.ArrayList;

public class CourseShoppingTeacherIntroduceFragment extends BaseFragment {

    @BindView(R.id.rcv_bottom)
    RecyclerView mRcvBottom;

    private Unbinder unBinder;
    private CourseShoppingTeacherIntroduceAdapter mAdapter;
    /**
     * Remains null if the fragment has no arguments, and the adapter is then built with null data.
     */
    private ArrayList<CourseShoppingGuideBean.Teacher> mTeachers;
    private String mBaseUrl;

    public static CourseShoppingTeacherIntroduceFragment newInstance(String baseUrl,
                                                                     ArrayList<CourseShoppingGuideBean.Teacher> data) {

        Bundle args = new Bundle();
        args.putSerializable("DATA1", data);
        args.putString("DATA2", baseUrl);
        CourseShoppingTeacherIntroduceFragment fragment = new CourseShoppingTeacherIntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher, container, false);
        unBinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Unchecked cast from Serializable; it matches the ArrayList type that newInstance
            // writes under the same key.
            mTeachers = (ArrayList<CourseShoppingGuideBean.Teacher>) arguments.getSerializable("DATA1");
            mBaseUrl = arguments.getString("DATA2");
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mAdapter = new CourseShoppingTeacherIntroduceAdapter(mBaseUrl, mTeachers);
        // Uses a vertical, non-reversed layout.
        mRcvBottom.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRcvBottom.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unBinder is assigned in onCreateView, which always runs before onDestroyView for the
        // same view.
        unBinder.unbind();
    }
}
