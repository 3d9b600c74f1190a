/*
 * Shows a vertical list of teachers that the creator passes in as serializable arguments, together
 * with a base URL that is handed to the adapter. onCreateView binds the views, reads the arguments
 * and then builds the adapter. That order matters because the adapter is constructed from the
 * fields that initData sets.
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

import com.tellenix.bean.VideoDetail;
import com.tellenix.ui.adapter.TeacherIntroduceAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.util.LogUtil;
import com.sytatia.escode.R;

import java.util.ArrayList;

public class TeacherIntroduceFragment extends BaseFragment {

    @BindView(R.id.rcv_bottom)
    RecyclerView mRcvBottom;
    private Unbinder unBinder;
    private ArrayList<VideoDetail.Teacher> mTeachers;
    private TeacherIntroduceAdapter mAdapter;
    private String mBaseUrl;

    public static TeacherIntroduceFragment newInstance(String baseUrl,ArrayList<VideoDetail.Teacher> teachers) {
        Bundle args = new Bundle();
        // The list is stored under the simple class name of Teacher, and initData reads it back
        // with the same key.
        args.putSerializable(VideoDetail.Teacher.class.getSimpleName(), teachers);
        args.putString("baseUrl",baseUrl);
        TeacherIntroduceFragment fragment = new TeacherIntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtil.d("onCreateView", "执行了"+this.getClass().getName());

        // Inflated with a null parent, so the layout_ attributes of the layout's root are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_teacher, null);
        unBinder = ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments, both fields stay null and the adapter is constructed with nulls.
        if (bundle != null) {

            mTeachers = (ArrayList<VideoDetail.Teacher>) bundle.getSerializable(VideoDetail.Teacher.class.getSimpleName());
            mBaseUrl = bundle.getString("baseUrl");
        }
    }

    private void initView() {
        mAdapter = new TeacherIntroduceAdapter(mBaseUrl,mTeachers);
        mRcvBottom.setLayoutManager(new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false));
        mRcvBottom.setAdapter(mAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound views once the view hierarchy is destroyed.
        unBinder.unbind();
    }
}
