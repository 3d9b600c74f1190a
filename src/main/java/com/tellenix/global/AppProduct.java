/*
 * Describes one product variant the app can run as: its type key, display name, server port, guest
 * credentials and which feature modules are on. The type string is its identity: equals compares
 * only that, and isDefaultAppProduct checks it against the type built into the package through
 * AppProductManager. Setters return the instance so a product can be built in one chained
 * expression, and objectFromData rebuilds one from the JSON form that AppProductManager keeps in
 * preferences.
 */
package com.tellenix.global;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellenix.bean.God;
import com.tellenix.func.resource.ResourceFileIndex;

@Keep
public class AppProduct extends God {
    /**
     * Set once in the constructor; AppProductManager uses it as the product's identity, as the
     * preference key for its saved JSON and to scope the resource file index.
     */
    private final String productType;
    private final String productCnName;
    private String courseName;
    private int productServerPort;
    private boolean videoModuleEnable;
    private long initTimeStamp;
    private boolean teachcastEnable;
    private int id;
    private String guestUserName;
    private String guestPassword;
    private boolean newsModuleEnable;
    @Deprecated
    private boolean circleModuelEnable;

    public AppProduct(String productType, String productCnName) {
        this.productType = productType;
        this.productCnName = productCnName;
    }

    public String getProductType() {
        return productType;
    }

    public int getId() {
        return id;
    }

    public boolean isTeachcastEnable() {
        return teachcastEnable;
    }

    public AppProduct setTeachcastEnable(boolean teachcastEnable) {
        this.teachcastEnable = teachcastEnable;
        return this;
    }

    public AppProduct setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * True when this product's type matches the type configured for the installed package, the
     * same test AppProductManager.isProduct makes.
     */
    public boolean isDefaultAppProduct() {
        return TextUtils.equals(AppProductManager.getApkProductType2(), getProductType());
    }

    public boolean isVideoModuleEnable() {
        return videoModuleEnable;
    }

    public String getProductCnName() {
        return productCnName;
    }

    public AppProduct setVideoModuleEnable(boolean videoModuleEnable) throws IllegalStateException {
        this.videoModuleEnable = videoModuleEnable;
        return this;
    }

    public boolean isNewsModuleEnable() {
        return newsModuleEnable;
    }

    public AppProduct setNewsModuleEnable(boolean newsModuleEnable) {
        this.newsModuleEnable = newsModuleEnable;
        return this;
    }

    public int getProductServerPort() {
        return productServerPort;
    }

    public AppProduct setProductServerPort(int productServerPort) {
        this.productServerPort = productServerPort;
        return this;
    }

    public String getGuestUserName() {
        return guestUserName;
    }

    public AppProduct setGuestUserName(String guestUserName) {
        this.guestUserName = guestUserName;
        return this;
    }

    public String getGuestPassword() {
        return guestPassword;
    }

    /**
     * Two products with the same type are equal even when port, credentials or module flags
     * differ, so AppProductManager.setCurrentProduct ignores an update that changes only those
     * fields.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppProduct)) {
            return false;
        }
        return TextUtils.equals(this.getProductType(), ((AppProduct) o).getProductType());
    }

    /**
     * Builds a new index on each call, scoped to this product's type.
     */
    public ResourceFileIndex getFileIndex(Context appContext) {
        return new ResourceFileIndex(appContext, productType);
    }

    /**
     * Uses a fresh Gson each call; malformed JSON throws, and
     * AppProductManager.loadProductFromPrefs catches and logs that.
     */
    public static AppProduct objectFromData(String str) {
        return new Gson().fromJson(str, AppProduct.class);
    }

    public AppProduct setGuestPassword(String guestPassword) {
        this.guestPassword = guestPassword;
        return this;
    }
}
