/*
 * Owns the signed-in user's profile as one UserInfo object, stored as JSON under a single key in a
 * private preferences file. The singleton loads it on creation, filling an empty username with the
 * current product's guest name, and falls back to a freshly built guest profile when nothing is
 * stored or reading fails. Changes are saved through setUserInfo, which writes synchronously and
 * posts user-info and topic-VIP notifications to the main thread; logout replaces the profile with
 * a guest one and also tells login listeners. It also derives a hashed device id from a UUID file
 * on external storage.
 */
package com.tellenix.global;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.util.Hashes;
import com.tellenix.util.LogUtil;
import com.tellenix.util.ScreenUtil;
import com.tellenix.util.SharedPrefsUtil;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * <pre>
 *     《用户信息管理类。单例。》
 * </pre>
 */
public class UserInfoManager {
    /**
     * 特训VIP对应的VIP等级"9"
     */
    public static final String VIP_LEVEL_TOP_VIP = "9";
    /**
     * VIP等级为"0"，即无VIP
     */
    public static final String VIP_LEVEL_NONE = "0";
    private static final String PREFS_NAME = "UserInfo";
    /**
     * Non-null once the constructor finishes, since it falls back to a guest profile.
     */
    private volatile UserInfo userInfo;
    @SuppressLint("StaticFieldLeak")
    private static volatile UserInfoManager instance;
    private final transient List<LoginListener> loginListeners = Collections.synchronizedList(new ArrayList<LoginListener>());
    private final transient List<UserInfoChangeListener> userInfoChangeListeners = Collections.synchronizedList(new ArrayList<UserInfoChangeListener>());
    private final transient List<TopicVipListener> topicVipListeners = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    private Context appContext;

    private UserInfoManager(Context context) {
        Validate.notNull(context);
        appContext = context.getApplicationContext();
        try {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // The preferences file name is also used as the key of the JSON entry.
            String userInfo = sharedPreferences.getString(PREFS_NAME, "");
            LogUtil.info("UserInfo", "getUserInfoFromSP");
            if (!TextUtils.isEmpty(userInfo)) {
                Gson gson = new Gson();
                UserInfo object = gson.fromJson(userInfo, UserInfo.class);
                // Creating this manager also creates AppProductManager through its default
                // instance, so AppComponent must already hold a context.
                AppProduct currentProduct = AppProductManager.getCurrentAppProduct2();
                String guestUserName = currentProduct.getGuestUserName();
                // Example: stored JSON with an empty username gets the guest name in memory, but
                // that change is not written back here.
                if (StringUtils.isEmpty(object.getUsername())) {
                    object.setUsername(guestUserName);
                }
                this.userInfo = object;
            }
        } catch (Exception e) {
            LogUtil.error("UserInfo", e);
        }
        if (this.userInfo == null) {
            AppProduct currentProduct = AppProductManager.getCurrentAppProduct2();
            userInfo = createGuestUserInfo(currentProduct);
            // Persisting the guest profile also posts change notifications while the singleton is
            // still being built.
            setUserInfo(userInfo);
        }
    }

    public static UserInfoManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager(context);
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static UserInfoManager getDefaultInstance() {
        return UserInfoManager.getInstance(AppComponent.getInstance().getContext());
    }

    public UserInfo getUserInfo() {
        // Commons Lang throws NullPointerException here; that happens only after
        // setUserInfo(null).
        Validate.notNull(this.userInfo);
        return this.userInfo;
    }

    public String getLoginName() {
        return getUsername2();
    }

    public String getUsername2() {
        return getUserInfo().getUsername();
    }


    public long getUserId() {
        return getUserInfo().getId();
    }

    public String getPassword2() {
        return getUserInfo().getPassword();
    }

    /**
     * Initializes and return device id for current user.
     * <p>
     * An UUID is created on first use and persisted to the external storage;
     * the file name contains a hash of the manufacturer and model name.
     * If no UUID is available, the system device id is used instead.
     *
     * @return device id for current user.
     */
    @RequiresPermission(allOf = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public String getUserDeviceId() {
        // Prefixes the hashed id with u.
        return "u" + generateDeviceId();
    }


    @RequiresPermission(allOf = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private String generateDeviceId() {
        // The UUID file name includes a hash of manufacturer and model, and sits in a brightline
        // folder at the external storage root.
        String hashModel = Hashes.hashModel(Build.MANUFACTURER + "_" + Build.MODEL);
        @SuppressWarnings("deprecation")
        File uuidFile = new File(Environment.getExternalStorageDirectory() + File.separator + "brightline",
                ".device_uuid_" + hashModel);

        // Cached per path by UuidFileStore; null when the file can be neither read nor created.
        String rawDeviceId = UuidFileStore.getOrCreateUuid(uuidFile.getAbsolutePath());

        // An empty file or a failed read or write falls back to the system device id.
        if (TextUtils.isEmpty(rawDeviceId)) {
            rawDeviceId = ScreenUtil.getDeviceId(appContext);
        }
        // The raw id is always hashed before it leaves this method.
        return Hashes.hashDeviceId(rawDeviceId);
    }

    @Deprecated
    @NonNull
    private String generateMacDeviceId() {
        String rawDeviceId = null;

        // The MAC address is used only when this preference flag is true; otherwise, or when it is
        // empty, the system device id is used, hashed with hashMacId.
        boolean useMacAddressAsDeviceId = SharedPrefsUtil.getBoolean(
                appContext, "USE_MAC_ADDRESS_AS_DEVICE_ID", false);
        if (useMacAddressAsDeviceId) {
            rawDeviceId = ScreenUtil.getMacAddress();
            Log.d(PREFS_NAME, "user mac Address");
        }

        if (TextUtils.isEmpty(rawDeviceId)) {
            rawDeviceId = ScreenUtil.getDeviceId(appContext);
        }
        return Hashes.hashMacId(rawDeviceId);
    }

    public boolean isTopicVip2() {
        return getUserInfo().isTopicVip();
    }

    public interface TopicVipListener {
        void onBecomeTopicVIP();
    }

    public String getAvatarUrl() {
        return getUserInfo().getImg();
    }

    @Nullable
    public String getQq2() {
        return getUserInfo().getQq();
    }

    public String getKey2() {
        return getUserInfo().getKey();
    }

    public int getGender2() {
        return getUserInfo().getGender();
    }

    public boolean hasService2() {
        return getUserInfo().hasService();
    }

    public long getId2() {
        return getUserInfo().getId();
    }

    public String getName3() {
        return getUserInfo().getName();
    }

    public boolean hasLogin2() {
        return getUserInfo().hasLogin();
    }

    @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
    private void saveUserInfo() {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(this.userInfo);
        // commit writes synchronously, so the JSON is on disk before listeners are told.
        sharedPreferences.edit().putString(PREFS_NAME, json).commit();
        // Every save also posts a topic-VIP notification, since notifyUserInfoChanged calls
        // notifyTopicVipChanged.
        notifyUserInfoChanged();
        LogUtil.info("UserInfo", "updateUserInfoAndNotify");
    }

    /**
     * Synchronized so concurrent saves from logout, becomeTopicVip or callers write one at a time.
     */
    public synchronized void setUserInfo(UserInfo value) {
        this.userInfo = value;
        saveUserInfo();
    }

    public enum Gender {
        Male(1, "男"),
        Female(0, "女"),
        DontKnow(-1, "未知");

        private final int index;
        private final String desc;

        Gender(int index, String desc) {
            this.index = index;
            this.desc = desc;
        }

        public int getIndex() {
            return index;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Linear scan by index; an unknown value gives DontKnow, e.g. 1 gives Male and 5 gives
         * DontKnow.
         */
        public static Gender getGener(int mIndex) {
            Gender gender = Gender.DontKnow;
            for (int i = 0; i < Gender.values().length; i++) {
                if (Gender.values()[i].getIndex() == mIndex) {
                    gender = Gender.values()[i];
                }
            }
            return gender;
        }
    }

    /**
     * Username, password and tmDevice all take the product's guest user name; the VIP level is
     * none, gender is 1 (Male) and id is 0.
     */
    private static UserInfo createGuestUserInfo(@NonNull AppProduct currentAppProduct) {
        UserInfo guestUserInfo = new UserInfo();
        guestUserInfo.setUsername(currentAppProduct.getGuestUserName());
        guestUserInfo.setPassword(currentAppProduct.getGuestUserName());
        guestUserInfo.setTmDevice(currentAppProduct.getGuestUserName());
        guestUserInfo.setVIPLevel("0");
        guestUserInfo.setImg("");
        guestUserInfo.setInfo("");
        guestUserInfo.setQq("");
        guestUserInfo.setKey("");
        guestUserInfo.setName("");
        guestUserInfo.setGender(1);
        guestUserInfo.setId(0);
        guestUserInfo.setDedicated(0);
        return guestUserInfo;
    }

    public void logout(@LoginListener.LogoutReasonMarker int logoutReason) {
        AppProduct currentAppProduct = AppProductManager.getCurrentAppProduct2();
        this.userInfo = createGuestUserInfo(currentAppProduct);
        // Saving here already posts user-info and topic-VIP notifications, so topic-VIP listeners
        // are posted to twice per logout, the second after the logout listeners.
        setUserInfo(this.userInfo);
        LogUtil.info("UserInfo", "logout");
        this.notifyLogout(logoutReason);
        this.notifyTopicVipChanged();
    }

    //将当前用户处理成特训VIP
    public void becomeTopicVip() {
        UserInfo mUserInfo = getUserInfo();
        // Mutates the shared profile object in place before saving it.
        mUserInfo.setVIPLevel(VIP_LEVEL_TOP_VIP);
        setUserInfo(mUserInfo);
        // setUserInfo above already posted one topic-VIP notification, so listeners are posted to
        // twice.
        notifyTopicVipChanged();
    }

    /**
     * Same lookup as Gender.getGener applied to the stored gender.
     */
    public Gender getGenderEnum() {
        Gender gender = Gender.DontKnow;
        for (int i = 0; i < Gender.values().length; i++) {
            if (Gender.values()[i].getIndex() == getUserInfo().getGender()) {
                gender = Gender.values()[i];
            }
        }
        return gender;
    }


    private void notifyTopicVipChanged() {
        AppExecutors.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy, so a listener may add or remove listeners during the callback.
                for (TopicVipListener topicVipListener : new ArrayList<TopicVipListener>(topicVipListeners)) {
                    topicVipListener.onBecomeTopicVIP();
                }
            }
        });
    }

    /**
     * This class never calls it; login code must call it with the outcome.
     */
    public void notifyLogin(final boolean result) {
        // notify listeners in UI thread.
        AppExecutors.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginListener loginListener : new ArrayList<LoginListener>(loginListeners)) {
                    loginListener.onLogin(UserInfoManager.this, result);
                }
            }
        });
    }

    private void notifyLogout(@LoginListener.LogoutReasonMarker final int logoutReason) {
        // notify listeners in UI thread.
        AppExecutors.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginListener loginListener : new ArrayList<LoginListener>(loginListeners)) {
                    loginListener.onLogout(logoutReason);
                }
            }
        });
    }

    private void notifyUserInfoChanged() {
        // notify listeners in UI thread.
        AppExecutors.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (UserInfoChangeListener userInfoChangeListener : new ArrayList<UserInfoChangeListener>(userInfoChangeListeners)) {
                    userInfoChangeListener.onUserInfoChange(UserInfoManager.this);
                }
            }
        });
        notifyTopicVipChanged();
    }

    public interface LoginListener {

        /**
         * Logout reason values passed through logout to each listener's onLogout.
         */
        int LOGOUT_REASON_MANUAL = 0;
        int LOGOUT_REASON_EXPIRED = 1;
        int LOGOUT_REASON_FORCED = 2;

        @Retention(RetentionPolicy.SOURCE)
        @interface LogoutReasonMarker {
        }


        void onLogin(UserInfoManager userInfoManager, boolean result);

        void onLogout(@LogoutReasonMarker int logoutReason);
    }

    public interface UserInfoChangeListener {
        void onUserInfoChange(UserInfoManager userInfoManager);
    }

    public void addLoginListener(LoginListener loginListener) {
        loginListeners.add(loginListener);
    }

    public boolean hasLoginListener(LoginListener loginListener) {
        return loginListeners.contains(loginListener);
    }

    public void removeLoginListener(LoginListener loginListener) {
        loginListeners.remove(loginListener);
    }

    public void addUserInfoChangeListener(UserInfoChangeListener loginListener) {
        userInfoChangeListeners.add(loginListener);
    }

    public void removeUserInfoChangeListener(UserInfoChangeListener loginListener) {
        userInfoChangeListeners.remove(loginListener);
    }

    public void addTopicVipListener(TopicVipListener topicVipListener) {
        topicVipListeners.add(topicVipListener);
    }

    /**
     * Same as addTopicVipListener; registering one listener twice makes it fire twice.
     */
    public void registerTopicVipListener(TopicVipListener topicVipListener) {
        topicVipListeners.add(topicVipListener);
    }

}
