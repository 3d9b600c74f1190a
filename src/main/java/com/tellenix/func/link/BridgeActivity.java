/*
 * Takes the link in the intent data, decrypts its parameters with MobLinkUtil.decodeUri and passes
 * the rebuilt URI string to ExternalLaunchManager.openExternal. If decoding fails it only logs the
 * raw link. The activity finishes in onCreate either way.
 */
package com.tellenix.func.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.tellenix.app_foundation.launch.ExternalLaunchManager;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.LogUtil;

public class BridgeActivity extends BaseActivity implements SceneRestorable {
    private static final String TAG = "BridgeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri bridgeUri = intent.getData();

        LogUtil.logObject(TAG, bridgeUri);
        Uri decodeUri = MobLinkUtil.decodeUri(bridgeUri);
        if (decodeUri != null) {
            ExternalLaunchManager.openExternal(this, decodeUri.toString());
        } else {
            Log.e(TAG, "Bridge解析参数失败:" + bridgeUri);
        }

        // Runs on success and on failure, so the activity never stays on screen or in the back
        // stack.
        finish();
    }

    /**
     * MobLink 恢复场景时的回调，这里只打印场景数据
     */
    @Override
    public void onReturnSceneData(Scene scene) {
        // Only logs the restored scene; it is never converted or opened here.
        LogUtil.logMessage(TAG, scene.toString());
    }
}
