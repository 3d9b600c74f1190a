/*
 * Classifies a topic's access role and keeps a per-chapter count of share unlocks in a private
 * SharedPreferences file named after this class. Every count lives under "Share2Unlockcount"
 * followed by the chapter id, so the int and String overloads reach the same entry when the String
 * is the decimal id. Counts are overwritten, incremented, read, refreshed in bulk from the server
 * on a background thread, or wiped all at once.
 */
package com.tellenix.enumerate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellenix.bean.TopicRoleInfo;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;
import com.tellenix.util.ThreadUtil;

import java.util.List;

import okhttp3.FormBody;

@Deprecated
public enum TopicRoleType {
    Default(0, "默认"),
    Free(1, "免费"),
    Share(2, "解锁"),
    Taste(3, "体验"),
    Pay(4, "购买"),
    VIP(5, "已购买");
    public static final String TAG = "TopicRoleType";
    private int value;
    private String valueStr;

    TopicRoleType(int vlaue, String valueStr) {
        this.value = vlaue;
        this.valueStr = valueStr;
    }

    public int getValue() {
        return value;
    }

    public String getValueStr() {
        return valueStr;
    }

    /**
     * 根据Role判断一个试题所属的类型
     */
    public static TopicRoleType convertTopicRole(int role) {
        // Roles 1 to 4 map to Free, Share, Taste and Pay; every other value, including 5, falls
        // back to Default, so VIP is never produced here.
        if (role == 1) {
            return Free;
        } else if (role == 2) {
            return Share;
        } else if (role == 3) {
            return Taste;
        } else if (role == 4) {
            return Pay;
        } else {
            return Default;
        }
    }


    /**
     * 保存解锁分享的信息
     */
    public static void addShareCountInSp(Context context, int chapterId, int unlockConst) {
        // Overwrites the chapter's stored count with unlockConst rather than adding to it; apply()
        // writes to disk asynchronously.
        getSharedPreferences(context)
                .edit()
                .putInt("Share2Unlockcount" + chapterId, unlockConst)
                .apply();
    }

    public static void clearShareCountInSp(Context context, int chapterId, int unlockConst) {
        // The editor performs clear() before any puts when the edit is applied, so afterwards the
        // file holds only this chapter's entry set to unlockConst and every other chapter's count
        // is gone.
        getSharedPreferences(context)
                .edit()
                .putInt("Share2Unlockcount" + chapterId, unlockConst)
                .clear()
                .apply();
    }

    /**
     * 保存解锁分享的信息 +1；
     */
    public static void plusShareCount(Context context, String chapterId) {
        // Read then write: a missing key reads as 0, so the first call stores 1 and a stored 3
        // becomes 4.
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        int oldCount = sharedPreferences.getInt("Share2Unlockcount" + chapterId, 0);
        sharedPreferences.edit()
                .putInt("Share2Unlockcount" + chapterId, oldCount + 1)
                .apply();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(TopicRoleType.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * 保存解锁分享的信息
     */
    @Deprecated
    public static void addShareCountInSp(Context context, final int chapterId, boolean isCallRomete) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            int oldCount = sharedPreferences.getInt("Share2Unlockcount" + chapterId, 0);
            sharedPreferences.edit()
                    .putInt("Share2Unlockcount" + chapterId, oldCount + 1)
                    .apply();
            final UserInfoManager userInfoManager=UserInfoManager.getDefaultInstance();
            // The server hears about the share only when a user is logged in and the caller asks
            // for it; the local count has already been raised either way.
            if (userInfoManager.hasLogin2() && isCallRomete) {
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs through ThreadUtil.execute and posts the product type and chapter
                        // id as a form to a URL built from the logged-in user name, so the caller
                        // is not blocked by the request.
                        FormBody.Builder builder = new FormBody.Builder()
                                .add("productType", ApiUrls.getProductType())
                                .add("chapterId", chapterId + "");
                        String url = ApiUrls.getShareCenterUrl(userInfoManager.getUsername2());
                        NetUtil.getDefaultInstance().postForm(url, builder);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取一个Chpater，在本地sp中保存的分享次数
     */
    public static int getShareCountInsp(Context context, int chapterId) {
        return getSharedPreferences(context)
                .getInt("Share2Unlockcount" + chapterId, 0);
    }

    /**
     * 从服务器端同步数据到本地
     */
    public static void getTopicRoleHistoryFromRomete(final Context context) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Fetches the user's share history from the network only, bypassing any cache, and
                // writes each chapter's server count over the local one.
                try {
                    String username = UserInfoManager.getDefaultInstance().getLoginName();
                    final String productType = AppProductManager.getCurrentAppProduct2().getProductType();
                    String urlString = ApiUrls.getShareCenterChapterUrl(username, productType);
                    String responses = NetUtil.getDefaultInstance().fetchString(NetUtil.CacheType.NetOnly, urlString);
                    // A null or empty response leaves local counts untouched.
                    if (!TextUtils.isEmpty(responses)) {
                        TopicRoleInfo topicRoleInfo = TopicRoleInfo.objectFromData(responses);
                        List<TopicRoleInfo.ListBean> listBeen = topicRoleInfo.getList();
                        if (!ListUtils.isEmpty(listBeen)) {
                            for (TopicRoleInfo.ListBean child : listBeen) {
                                String chapterId = child.getChapterId();
                                int scount = child.getScount();
                                // Integer.parseInt throws on a non-numeric chapter id; the catch
                                // below then logs it, the remaining entries are skipped, and
                                // entries already written stay.
                                addShareCountInSp(context, Integer.parseInt(chapterId), scount);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logError(TAG, e);
                }
            }
        });
    }

    public static void clearTopicRoleHistory(Context context) {
        getSharedPreferences(context)
                .edit()
                .clear()
                .apply();
    }

}
