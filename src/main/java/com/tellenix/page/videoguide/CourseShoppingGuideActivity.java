/*
 * Screen for buying a course, reached through the router path /course/buy or through start(). It
 * reads the course id from the "id" extra and adds CourseGuideFragment to fr_container only on
 * first creation. After a restore, the fragment manager brings back the existing fragment, so
 * adding it again would stack a second copy.
 */
package com.tellenix.page.videoguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.ui.activity.base.BaseActivity;
import com.sytatia.escode.R;

@Route(path = "/course/buy", name = "购买课程", extras = 1)
public class CourseShoppingGuideActivity extends BaseActivity {


    @Autowired(name = "id", desc = "课程id，也是产品id", required = true)
    String courseId;

    public static void start(Context context, @NonNull String courseId) {
        Intent intent = new Intent(context, CourseShoppingGuideActivity.class);
        intent.putExtra("id", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoping_guide);
        // Read straight from the intent, so the field holds the extra whether or not router
        // injection ran.
        this.courseId = getIntent().getStringExtra("id");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fr_container, CourseGuideFragment.newInstance(courseId))
                    .commit();
        }

    }
}
