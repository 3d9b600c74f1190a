/*
 * Builds the access configuration for one question-set chapter and can ask the user to share the
 * app to unlock it. The static obtainRole reads a TopicChapter, the login and VIP state from
 * UserInfoManager, and the locally stored share count, then fills the fields below and settles on
 * a final TopicRoleType. showShare runs later on the returned object. It reads the remaining share
 * count and message that obtainRole set, and passes this instance to FreeTopicFragment.share, so
 * obtainRole should be called first.
 */
package com.tellenix.bean;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.tellenix.bean.xml.TopicChapter;
import com.tellenix.enumerate.TopicRoleType;
import com.tellenix.global.UserInfoManager;
import com.tellenix.ui.fragment.FreeTopicFragment;
import com.sytatia.escode.R;

/**
 * 试题信息配置
 */
public class TopicRole {

    /**
     * Final role chosen by obtainRole, which may differ from the chapter's raw role after the VIP
     * and share checks.
     */
    private TopicRoleType mTopicRoleType;
    private String message;
    /**
     * Shares still missing, not the total required; it can reach zero or go negative once the user
     * has shared enough.
     */
    private int requireShareCount;
    private String shareUrl;
    private String shareDesc;
    private int topicSetId;
    private int extValue;

    public int getExtValue() {
        return extValue;
    }

    public void setExtValue(int extValue) {
        this.extValue = extValue;
    }

    public TopicRoleType getTopicRoleType() {
        return mTopicRoleType;
    }

    public void setTopicRoleType(TopicRoleType mTopicRoleType) {
        this.mTopicRoleType = mTopicRoleType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRequireShareCount() {
        return requireShareCount;
    }

    public void setRequireShareCount(int requireShareCount) {
        this.requireShareCount = requireShareCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Nullable
    public String getShareDesc() {
        return shareDesc;
    }

    @NonNull
    public String getShareDescNotNull(Context context) {
        // Falls back to the app's default share text when shareDesc is null or empty, so callers
        // always get a non-null string.
        return !TextUtils.isEmpty(shareDesc) ? shareDesc : context.getString(R.string.share_app_desc);
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public int getTopicSetId() {
        return topicSetId;
    }

    public void setTopicSetId(int topicSetId) {
        this.topicSetId = topicSetId;
    }

    /**
     * 获取试题配置信息
     */
    public static TopicRole obtainRole(Context context, TopicChapter chapter) {

        TopicRole misc = new TopicRole();

        // Login state is read once here and only affects extValue further down.
        boolean login = UserInfoManager.getDefaultInstance().hasLogin2();

        misc.setTopicSetId(chapter.getId());

        String extName = chapter.getExtname();
        // An empty or null chapter extname is replaced by the qqUnLock string resource, so the
        // message is never empty after this method.
        misc.setMessage(TextUtils.isEmpty(extName) ? context.getString(R.string.qqUnLock) : extName);

        TopicRoleType role = TopicRoleType.convertTopicRole(chapter.getRole());

        // Number of shares the user has already made for this chapter id, as stored on the device.
        int userShareCount = TopicRoleType.getShareCountInsp(context, chapter.getId());

        if (role == TopicRoleType.Share) {
            //分享份数
            int requireShareCount = chapter.getExtvalue();
            // An extvalue of 0 means one share is required. For example, extvalue 3 with 1 share
            // done stores 2, and extvalue 0 with 0 shares done stores 1.
            if (requireShareCount == 0)
                requireShareCount = 1;
            misc.setRequireShareCount(requireShareCount - userShareCount);
        }

        // Topic VIP users get the VIP role unless the chapter sets extsforce. This runs after the
        // share count is stored, so requireShareCount keeps its value even when the role changes.
        if (UserInfoManager.getDefaultInstance().isTopicVip2() && !chapter.getExtsforce()) {
            role = TopicRoleType.VIP;
        }

        // A share chapter whose shares are complete is treated like VIP. For example, extvalue 2
        // with 2 shares done gives 0, which unlocks it.
        if (role == TopicRoleType.Share && misc.getRequireShareCount() <= 0)
            role = TopicRoleType.VIP;

        // For these three roles, logged-in users always get extValue 100; anonymous users get the
        // chapter's own extvalue.
        if (role == TopicRoleType.Free || role == TopicRoleType.Taste || role == TopicRoleType.Pay) {
            if (login) {
                misc.setExtValue(100);
            } else {
                misc.setExtValue(chapter.getExtvalue());
            }
        }

        misc.setShareUrl(chapter.getExtsurl());
        misc.setShareDesc(chapter.getExtsdesc());
        misc.setTopicRoleType(role);

        return misc;

    }

    public void showShare(final FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("分享解锁")
                .setMessage("分享到".concat(getRequireShareCount() + "个").concat(getMessage().concat("本套试题")))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands this object to the share flow so it can read the share URL, description
                // and set id.
                FreeTopicFragment.share(activity, getMessage(), TopicRole.this, getTopicSetId());
            }
        }).show();
    }
}
