/*
 * Hosts the course detail screen at its router path by placing a VideoClassFragment built from the
 * class id and optional chapter id in the launch intent.
 */
package com.tellenix.page.videoclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.ui.activity.base.BaseActivity;
import com.sytatia.escode.R;

/**
 * 课程详情页面
 */
@Route(path = "/basic_function/video_class")
public class VideoClassActivity extends BaseActivity {


    private static final String EXTRA_CLASS_ID = "class_id";
    private static final String EXTRA_CHAPTER_ID = "chapter_id";
    private String chapterId;
    @Nullable
    private String classId;

    /**
     * chapterId may be null, in which case the class's first chapter ends up selected.
     */
    public static void start(Context context, String classId,@Nullable String chapterId) {
        Intent intent = new Intent(context, VideoClassActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The ids are read before super.onCreate, so they are already set while the base class's
        // onCreate runs.
        classId = getIntent().getStringExtra(EXTRA_CLASS_ID);
        chapterId = getIntent().getStringExtra(EXTRA_CHAPTER_ID);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_class_activity);
        // On recreation the fragment manager restores the existing fragment, so adding only on a
        // fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, VideoClassFragment.newInstance(classId, chapterId))
                    .commit();
        }

    }
}
