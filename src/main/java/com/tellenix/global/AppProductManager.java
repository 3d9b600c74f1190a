/*
 * Tracks which product the app currently runs as and persists that choice in a private preferences
 * file. On creation the singleton reads the saved product type; if it equals the type built into
 * the package it builds the product from the static app config, otherwise it restores the JSON
 * saved for that type. switchProduct hands a different product to ChangeProductTask, and
 * setCurrentProduct saves a new product, clears the video and database helper caches and tells
 * registered listeners on the main thread. The download and switch checks combine the built-in
 * type with whether resources have been downloaded.
 */
package com.tellenix.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.func.products.ChangeProductTask;
import com.tellenix.func.resource.ResourceChecker;
import com.tellenix.util.LogUtil;
import com.tellenix.video.db.VideoDbOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class AppProductManager {

    private static final String TAG = "AppProductManager";
    /**
     * Only the application context is kept, through appContext, so this static instance does not
     * hold an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AppProductManager instance;
    private final Context appContext;

    private static final String KEY_CURRENT_PRODUCT = "currentAppProduct";
    public static final String PRODUCT_ESCOLLECTION = "ESCOLLECTION";

    /**
     * Volatile so a product set on one thread is seen by readers on others; it is null when the
     * saved JSON for a non-built-in type is missing or fails to parse.
     */
    private volatile AppProduct currentProduct;
    /**
     * Synchronized so add and remove from any thread do not corrupt the list while the notify
     * methods read it on the main thread.
     */
    private final List<ProductChangeListener> productChangeListeners = Collections.synchronizedList(
            new ArrayList<ProductChangeListener>());

    private AppProductManager(Context context) {
        Validate.notNull(context);
        this.appContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = getPreferences();
        // With nothing saved yet the default is the built-in type, so a first start always takes
        // the config branch.
        String currentProductType = sharedPreferences.getString(KEY_CURRENT_PRODUCT, getApkProductType2());
        if (TextUtils.equals(currentProductType, getApkProductType2())) {
            // The built-in product is rebuilt from the static config on each start rather than
            // read from its saved JSON, so config values always win for it.
            this.currentProduct = createCurrentProduct(context);
        } else {
            this.currentProduct = loadProductFromPrefs(currentProductType);
        }
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used, later
     * arguments are ignored.
     */
    public static AppProductManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppProductManager.class) {
                if (instance == null) {
                    instance = new AppProductManager(context);
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static AppProductManager getDefaultInstance() {
        return AppProductManager.getInstance(AppComponent.getInstance().getContext());
    }

    public static AppProduct getCurrentAppProduct2() {
        return AppProductManager.getDefaultInstance().getCurrentProduct();
    }

    public static String getApkProductType2() {
        return AppComponent.getInstance().getAppStaticConfig().getApkProductType();
    }

    /**
     * True when the current product is the one built into the package.
     */
    public boolean isCurrentProduct() {
        return TextUtils.equals(getApkProductType2(), currentProduct.getProductType());
    }

    public boolean isProduct(AppProduct appProduct) {
        return TextUtils.equals(getApkProductType2(), appProduct.getProductType());
    }

    /**
     * 《下载资源界面进入条件：如果当前的apk包中包含的产品类型，和当前选中的产品类型，两者是同一个产品类型，并且没下载过，则进入下载页面》
     */
    public boolean isDownloadRequired() {
        // Example: resources not yet downloaded and the current product is the built-in one gives
        // true; once resources are downloaded it gives false whatever the product.
        return !hasDownloadedResources(appContext) && TextUtils.equals(getApkProductType2(), currentProduct.getProductType());
    }

    public boolean isProductSwitchRequired() {
        // Always the negation of isDownloadRequired: true when resources are downloaded or the
        // current product is not the built-in one.
        return hasDownloadedResources(appContext) || !TextUtils.equals(getApkProductType2(), currentProduct.getProductType()) ;
    }


    /**
     * Tests the type built into the package, not the currently selected product.
     */
    public static boolean isEscollection() {
        return TextUtils.equals(PRODUCT_ESCOLLECTION,getApkProductType2());
    }

    /**
     * 《是否已经下载过资源文件》
     */
    static boolean hasDownloadedResources(Context appContext) {
        boolean isDownloaded = ResourceChecker.isDownloaded(appContext);
        return isDownloaded;
    }


    private AppProduct createCurrentProduct(Context context) {
        IAppStaticConfig appStaticConfig = AppComponent.obtain(context).getAppStaticConfig();

        AppProduct appProduct = new AppProduct(appStaticConfig.getApkProductType(), appStaticConfig.getApkProductName());

        appProduct.setProductServerPort(appStaticConfig.getApkProductCode())
                .setGuestUserName(appStaticConfig.getApkProductGuestUname())
                .setGuestPassword(appStaticConfig.getApkProductGuestUname())
                .setVideoModuleEnable(appStaticConfig.videoModuleEnable())
                .setNewsModuleEnable(appStaticConfig.newsModuleEnable())
                .setTeachcastEnable(appStaticConfig.liveModuleEnable());

        logProduct(appProduct);

        return appProduct;
    }

    private AppProduct loadProductFromPrefs(String currentProductType) {
        AppProduct prevAppProduct = null;
        // Saved JSON is keyed by the product type itself, the same key setCurrentProduct writes.
        String productJson = getPreferences().getString(currentProductType, null);
        if (!TextUtils.isEmpty(productJson)) {
            try {
                prevAppProduct = AppProduct.objectFromData(productJson);

            } catch (Exception e) {
                // A parse failure is only logged, and the method returns null.
                LogUtil.error(TAG, e);
            }
        }
        return prevAppProduct;
    }


    /**
     * 《切换产品的入口》
     */
    public synchronized void switchProduct(final Context context, final AppProduct appProduct, @NonNull ChangeProductTask.ChangeListener changeListener) {
        AppProduct preAppProduct = getCurrentProduct();
        // Products are matched by type only; asking for the current type returns at once, without
        // starting the task or calling changeListener.
        if (TextUtils.equals(preAppProduct.getProductType(), appProduct.getProductType())) {
            LogUtil.info(TAG, "appProduct.equals(getCurrentAppProduct())");
            return;
        }

        new ChangeProductTask(context, appProduct, changeListener).startWork();
    }

    private void clearCaches() {
        VideoDbOpenHelper.resetDbName();
        DatabaseHelper.clearInstances();
    }

    private static void logProduct(AppProduct product) {
        Log.i(TAG, product.toJson());
    }

    public AppProduct getCurrentProduct() {
        return currentProduct;
    }

    /**
     * 《获取指定产品在SharedPreferences文件中存储产品名的缓存key值的前缀》
     */
    public static String getPrefixFor(String appProductType) {
        // Example: with built-in type ESCOLLECTION, asking for ESCOLLECTION gives an empty prefix
        // and asking for ABC gives ABC_, so keys of the built-in product stay unprefixed.
        return TextUtils.equals(getApkProductType2(), appProductType) ? "" : appProductType + "_";
    }

    public void setCurrentProduct(AppProduct currentProduct) {
        // A null argument or one of the same type is ignored, so nothing is saved, cleared or
        // notified in that case.
        if (currentProduct != null && !currentProduct.equals(this.currentProduct)) {
            this.currentProduct = currentProduct;
            // apply writes asynchronously; both the current type key and the product JSON under
            // its own type are stored, which the constructor and loadProductFromPrefs read on the
            // next start.
            getPreferences().edit()
                    .putString(KEY_CURRENT_PRODUCT, currentProduct.getProductType())
                    .putString(currentProduct.getProductType(), currentProduct.toJson())

                    .apply();
            // Caches are cleared before the change notification is posted.
            clearCaches();
            notifyProductChanged();
        }
    }

    public interface ProductChangeListener {
        void onProductChange(AppProduct currentAppProduct);

        void onBeforeProductChange();
    }

    public void addProductChangeListener(ProductChangeListener productChangeListener) {
        productChangeListeners.add(productChangeListener);
    }

    public void removeProductChangeListener(ProductChangeListener productChangeListener) {
        productChangeListeners.remove(productChangeListener);
    }

    private void notifyProductChanged() {
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < productChangeListeners.size(); i++) {
                    // Passes currentProduct as it is when the runnable runs on the main thread,
                    // not when it was posted.
                    productChangeListeners.get(i).onProductChange(currentProduct);
                }
            }
        });
    }

    /**
     * Nothing in this class calls this; callers invoke it themselves before a switch.
     */
    public void notifyBeforeProductChange() {
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < productChangeListeners.size(); i++) {
                    productChangeListeners.get(i).onBeforeProductChange();
                }
            }
        });

    }
}
