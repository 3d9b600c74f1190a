/*
 * Loads the subject list from a bundled JSON asset with Gson and caches it in a static field. The
 * accessor is synchronized, so concurrent first calls read the file once. ProductItem orders items
 * by server port.
 */
package com.tellenix.func.products;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 各科目的配置，读自安装包里的 assets/products.json（一个 ProductItem 的 JSON 数组）。
 */
public class ProductUtils {
    public static final String PRODUCTS_FILE = "products.json";

    private static List<ProductItem> productItems;

    private ProductUtils() {
    }

    /**
     * The file is read once; an empty or failed read is tried again on the next call.
     */
    public static synchronized List<ProductItem> getProductItems(Context context) throws IOException {
        // An empty cache counts as not loaded, so a file that parsed to nothing is read again on
        // every call.
        if (productItems == null || productItems.isEmpty()) {
            InputStream in = context.getApplicationContext().getAssets().open(PRODUCTS_FILE);
            try {
                Reader reader = new InputStreamReader(in, "UTF-8");
                List<ProductItem> items = new Gson().fromJson(reader, new TypeToken<List<ProductItem>>() {
                }.getType());
                // A null result from Gson, as with an empty file, becomes a new empty list, so the
                // cache stays "empty" and the next call retries.
                productItems = items == null ? new ArrayList<ProductItem>() : Collections.unmodifiableList(items);
            } catch (RuntimeException e) {
                // Gson reports malformed JSON with runtime exceptions; wrapping them lets callers
                // handle a single IOException.
                throw new IOException("科目配置错误", e);
            } finally {
                // Closing the asset stream also releases the reader, which only wraps it.
                in.close();
            }
        }
        return productItems;
    }

    /**
     * 一个科目。Sorted by productServerPort, the product's code on the server.
     */
    public static class ProductItem implements Comparable<ProductItem> {
        public String productType;
        public String productName;
        /**
         * 科目所属的类别，与 IAppStaticConfig.getApkCategoryType 比较
         */
        public String categoryType;
        public int productServerPort;
        public String guestUsername;
        public boolean videoModuleEnable;
        public boolean liveModuleEnable;
        public boolean newModuleEnable;

        @Override
        public int compareTo(@NonNull ProductItem o) {
            // Ascending by port, for example 3 against 5 gives -1; comparing instead of
            // subtracting cannot overflow.
            return productServerPort < o.productServerPort ? -1 : (productServerPort == o.productServerPort ? 0 : 1);
        }
    }
}
