/*
 * Gates app launch. On creation it finishes itself when it is not the root of its task. On each
 * resume it checks the storage and phone-state permissions and requests them at most once per
 * visible session. Once all are granted, it starts ResourceLoadTask a single time. When loading
 * finishes, it launches an activity stack chosen by product-selection and login state, then
 * finishes. A denial leads either to the system settings dialog or to a dialog that asks again or
 * exits; coming back from settings still lacking permissions closes the screen.
 */
package com.tellenix.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.func.products.ProductSelectActivity;
import com.tellenix.func.resource.ResourceLoadTask;
import com.tellenix.page.welcome.WelcomeActivity;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.PermissionHelper;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 跳转页面
 */
public class SplashActivity extends BaseActivity {

    /**
     * All three must be held at once before resources load; a partial grant is not enough.
     */
    public static final String[] PERMISSION_LIST =new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"
    };
    /**
     * Stays non-null once loading has started, which makes loadResources a no-op on later calls.
     */
    private ResourceLoadTask resourceLoader;
    /**
     * Set before a request is made, so the resume that follows the system permission dialog does
     * not ask a second time.
     */
    private boolean permissionAsked;
    private final ResourceLoadTask.ResourceLoadListener resourceListener
            =new ResourceLoadTask.ResourceLoadListener(){

        @Override
        public void onLoadFinished(boolean success) {
            //预加载X5内核
            AppComponent.obtain(getApplicationContext())
                    .getWebViewProvider()
                    .provideX5WebView(SplashActivity.this);
            Intent main=new Intent("ixbebex.page.main").setPackage(getPackageName());
            Intent productSelect=new Intent(SplashActivity.this, ProductSelectActivity.class);
            Intent welcome=new Intent(SplashActivity.this, WelcomeActivity.class);
            IAppInfoBridge appInfoBridge = AppComponent.obtain(getApplicationContext()).getAppInfoBridge();

            // startActivities puts the last intent on top. With no product and no login the stack
            // is main, welcome, product select; with no login it is main under welcome; a
            // logged-in user gets main alone after the fullscreen flag is cleared.
            if(!appInfoBridge.hadSelectedProduct() && !appInfoBridge.getUserInfo().hasLogin()){
                startActivities(new Intent[]{main,welcome,productSelect});
            }else if(!appInfoBridge.getUserInfo().hasLogin()){
                startActivities(new Intent[]{main,welcome});
            }else{
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                startActivity(main);
            }

            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }

        @Override
        public void onLoadFailed(CharSequence message) {

        }
    };
    /**
     * 申请权限的回调
     */
    private EasyPermissions.PermissionCallbacks permissionCallbacks=new EasyPermissions.PermissionCallbacks() {
        @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
            // This callback can fire after a partial grant, so resources load only when every
            // permission in PERMISSION_LIST is now held.
            if(EasyPermissions.hasPermissions(SplashActivity.this,PERMISSION_LIST)){
                loadResources();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
            // Permanently denied permissions can only be enabled in system settings. That dialog's
            // result comes back through onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
            if(EasyPermissions.somePermissionPermanentlyDenied(SplashActivity.this,list)){
                new AppSettingsDialog.Builder(SplashActivity.this)
                        .setTitle("权限请求")
                        .setRationale("缺少访问文件权限和获取手机信息权限，app无法正常运行，请在设置页面中开启")
                        .build()
                        .show();
            }else{
                new AlertDialog
                        .Builder(SplashActivity.this)
                        .setTitle("权限请求")
                        .setMessage("缺少访问文件权限和获取手机信息权限，app无法正常运行,请允许")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                askPermissions();
                            }
                        })
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        }

        @Override
        public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {

        }
    };
    private void loadResources(){
        if(resourceLoader ==null){
            resourceLoader =new ResourceLoadTask(this, resourceListener);
            resourceLoader.startWork();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app is launched onto an existing task, this instance closes at once so the
        // existing stack is shown instead.
        if (!isTaskRoot()) {
            finish();
            return;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so permissions granted in system settings are picked up when
        // the user returns.
        if(EasyPermissions.hasPermissions(this,PERMISSION_LIST)){
            loadResources();
        }else if(!permissionAsked){
            askPermissions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings dialog without every permission closes the splash.
        if(requestCode==AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE
                && !EasyPermissions.hasPermissions(this,PERMISSION_LIST)){
            finish();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen lets the next resume ask again.
        permissionAsked =false;
    }
    private void askPermissions(){
        // The flag stays set until onStop, so the resume that follows the dialog does not ask
        // again.
        permissionAsked =true;
        EasyPermissions.requestPermissions(new PermissionRequest
                .Builder(this, 0, PERMISSION_LIST)
                .setRationale("我们需要一些权限来保证app正常运行")
                .build());
    }
    /**
     * 申请权限的回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       // The result is handed to PermissionHelper, which reports back through permissionCallbacks.
       PermissionHelper.handleResult(requestCode,permissions,grantResults,permissionCallbacks);
    }

    /**
     * 在闪屏页禁止onBackPressed()
     */
    @Override
    public void onBackPressed() {
    }
}
