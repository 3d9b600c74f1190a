/*
 * Entry screen reached through the ARouter path: it injects the routed extras into its fields,
 * rejects a launch where any string extra is null, and hosts one LiveReplayFragment under the tag
 * "live" inside fl_content, built from those values.
 */
package tellenix.bokecc.livereplay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import org.apache.commons.lang3.Validate;

/**
 * 直播在线回放的入口页面
 */
@Route(name = "直播在线回放入口页面", path = "/bokecc_live_replay/entrance")
public class LiveReplayActivity extends AppCompatActivity {

    @Autowired(required = true,name = "cc_id",desc = "cc账号id")
    String ccId;
    @Autowired(required = true,name = "room_id",desc = "直播间id")
    String roomId;
    @Autowired(required = true,name = "record_id",desc = "回放id")
    String recordId;
    @Autowired(required = true,name = "nick_name",desc = "昵称")
    String nickName;
    @Autowired(required = true,name = "user_id",desc = "用户id")
    long userId;
    @Autowired(required = true,name = "recommend_product_Id",desc = "推荐的产品id")
    @Nullable
    String recommendProductId;
    @Autowired(required = true,name = "password",desc = "用户密码")
    String password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replay_replay_activity);
        // Injection fills the @Autowired fields from the launching intent; it must run before the
        // check below, or every field would still be null and the check would throw.
        ARouter.getInstance().inject(this);
        // Throws IllegalArgumentException if any listed string is null; userId is a primitive long
        // and so cannot be checked here.
        Validate.noNullElements(new String[]{ccId,roomId,recordId,nickName,password});

        // After the activity is recreated, the fragment manager restores the earlier fragment
        // itself, so looking it up by tag first keeps a second copy from being stacked into
        // fl_content.
        LiveReplayFragment liveReplayFragment = (LiveReplayFragment) getSupportFragmentManager().findFragmentByTag("live");
        if (liveReplayFragment==null){
           liveReplayFragment = LiveReplayFragment.newInstance(ccId,roomId,recordId,userId,nickName,password);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content,liveReplayFragment,"live")
                    .commit();

        }
    }
}
