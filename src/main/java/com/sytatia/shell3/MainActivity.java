package com.sytatia.shell3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.contract.AppComponent;
import com.tellenix.func.home.HomeFragmentService;

/**
 * The main screen (intent action {@code ixbebex.page.main}): the product toolbar over the five tabs
 * of {@link MainFragment}, with the headless {@link HomeFragmentService} for the background duties.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG_MAIN = "main_fragment";
    private static final String TAG_SERVICE = "home_fragment_service";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_main_activity);
        if (savedInstanceState == null) {
            Fragment mainFragment = (Fragment) ARouter.getInstance().build("/shell/main_fragment").navigation();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sh_main_container, mainFragment, TAG_MAIN)
                    .add(new HomeFragmentService(), TAG_SERVICE)
                    .commit();
            openUri(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openUri(intent);
    }

    /**
     * A uri handed to the home page (startHomePage) is opened as an in-app link, once: a recreated
     * page does not open it again.
     */
    private void openUri(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            AppComponent.obtain(this).getESUriHandler().start(this, uri.toString());
        }
    }
}
