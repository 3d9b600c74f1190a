/*
 * Hosts the comment detail screen for one feed, reached through the route declared below. It sets
 * up the toolbar and injects the feed id through ARouter. It adds a CommentDetailFragment under
 * the tag "comment" only when the fragment manager has none.
 */
package com.tellenix.page.comment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sytatia.escode.R;

import org.apache.commons.lang3.Validate;

@Route(path = "/basic_function/comment_detail",
        name = "评论详情页面",
        extras = 1
)
public class CommentDetailActivity extends AppCompatActivity {

    @Autowired(name = "feed_id", required = true, desc = "帖子id")
    String feedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setTitle("评论");
        // Fills feedId from the intent extras under "feed_id". This must come before the notNull
        // check, which throws when the extra is absent.
        ARouter.getInstance().inject(this);
        Validate.notNull(feedId);
        CommentDetailFragment fragment = (CommentDetailFragment) getSupportFragmentManager()
                .findFragmentByTag("comment");
        // After recreation the fragment manager restores the earlier fragment under the same tag,
        // so a new one is added only on first creation.
        if (fragment==null){
            fragment=CommentDetailFragment.newInstance(feedId);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container,fragment,"comment").commit();
        }
    }

}
