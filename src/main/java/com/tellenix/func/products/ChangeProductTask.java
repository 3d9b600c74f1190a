/*
 * Switches the app to a target product on a background thread and keeps a loading dialog up from
 * construction until the result arrives. doInBackground first notifies the product manager, then
 * copies the matching config entry onto the product. It installs the product's resources only when
 * the checker reports them missing, and makes the product current only after both steps succeed.
 * Each caught failure type sets its own error message. onPostExecute dismisses the dialog, calls
 * the listener, and on failure offers a retry that starts a fresh task with the same context,
 * product and listener.
 */
package com.tellenix.func.products;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.oblelio.views.LoadingDialog;
import com.tellenix.func.resource.ResourceChecker;
import com.tellenix.func.resource.ResourceInstaller;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.util.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 异步切换科目的任务。如果切换出错，那么会提供相应的重试逻辑。
 */
public class ChangeProductTask extends InfiniteAsyncTask<Void, CharSequence, Boolean> {
    private static final String TAG = "ChangeProductTask";
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final AppProduct product;
    private final LoadingDialog loadingDialog;
    /**
     * Written on the background thread in doInBackground and read by showRetryDialog after
     * onPostExecute; it stays null when the switch succeeds.
     */
    private String errorMessage;
    private final ChangeListener listener;

    public interface ChangeListener {
        void onSuccess();

        void onFail();

    }

    /**
     * The loading dialog is shown here in the constructor rather than in onPreExecute, so it is
     * already visible before startWork and stays up until onPostExecute dismisses it.
     */
    public ChangeProductTask(Context context, AppProduct targetProduct, @NonNull ChangeListener listener) {
        this.context = context;
        this.product = targetProduct;
        this.loadingDialog = LoadingDialog.show(context);
        this.listener = listener;
    }


    @Override
    protected void onProgressUpdate(CharSequence... values) {
        // Only the first published value is used; each installer progress call publishes exactly
        // one message.
        loadingDialog.setMessage(values[0]);
    }

    /**
     * The anonymous listener forwards each installer message through publishProgress, so
     * onProgressUpdate updates the dialog on the UI thread; the final argument is a fixed message
     * string handed to the installer.
     */
    private void downloadAndInstall() throws IOException, NetworkErrorException {

        ResourceInstaller.downloadAndInstall(context, product.getProductType(), new ResourceInstaller.ProgressListener() {
            @Override
            public void onProgress(String message) {
                publishProgress(message);
            }
        }, "正在复制文件...");
    }

    /**
     * Scans the config items in list order and copies the fields of the first item whose
     * productType equals the target's onto the target product, then returns at once; no match
     * throws ChangeProductException, and an IOException while reading the items is wrapped in one
     * too.
     */
    private void applyProductConfig() throws ChangeProductException {
        try {
            List<ProductUtils.ProductItem> list = ProductUtils.getProductItems(context);
            for (ProductUtils.ProductItem item : list) {
                if (StringUtils.equals(item.productType, product.getProductType())) {
                    product.setProductServerPort(item.productServerPort);
                    product.setGuestUserName(item.guestUsername);
                    product.setGuestPassword(item.guestUsername);
                    product.setVideoModuleEnable(item.videoModuleEnable);
                    product.setTeachcastEnable(item.liveModuleEnable);
                    product.setNewsModuleEnable(item.newModuleEnable);
                    return;
                }
            }

            // The $type placeholder is replaced with the product type, so a missing type "abc"
            // yields a message naming "abc".
            throw new ChangeProductException("没有找到$type的配置".replace("$type", product.getProductType()));
        } catch (IOException e) {
            e.printStackTrace();
            throw new ChangeProductException(e);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // This runs before any step that can fail, so the notification fires even when the switch
        // later fails.
        AppProductManager.getInstance(context).notifyBeforeProductChange();

        try {
            applyProductConfig();
            // An already installed product switches without any download.
            if (!ResourceChecker.isInstalled(context, product.getProductType())) {
                downloadAndInstall();
            }
            // Reached only when config and install both succeeded; on any caught exception this
            // method leaves the current product untouched.
            AppProductManager.getInstance(context).setCurrentProduct(product);
            return true;
        } catch (ChangeProductException e) {
            e.printStackTrace();
            errorMessage = "获取配置文件失败";
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = "安装题库失败";
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            errorMessage = "下载文件失败";
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // A null result counts as failure.
        boolean isSucceed = result != null && result;
        LogUtil.log(TAG, isSucceed ? "切换成功" : "切换失败");
        if (isSucceed) {
            loadingDialog.dismiss();
            listener.onSuccess();
        } else {
            loadingDialog.dismiss();
            listener.onFail();
            // The retry dialog appears after onFail, so the listener has already reacted when the
            // user chooses to retry.
            showRetryDialog();
        }
    }


    /**
     * Not cancellable by back or outside touch; the retry button starts a new task with the same
     * arguments, and the cancel button only closes the dialog.
     */
    private void showRetryDialog() {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, null)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ChangeProductTask(context, product, listener).startWork();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Carries config lookup failures, which doInBackground maps to the config error message.
     */
    private static class ChangeProductException extends Exception {
        public ChangeProductException(String msg) {
            super(msg);
        }

        public ChangeProductException(Throwable throwable) {
            super(throwable);
        }

    }
}
