/*
 * Holds the string keys under which settings and flags are saved in the preference store. As
 * interface fields they are implicitly public static final, so callers read them as plain
 * constants.
 */
package com.tellenix.util.prefs;

/**
 * sp中用到的keys
 */

public interface PreferenceKeys {

    /**
     * Each value is the literal key written to storage, so a Java name can be renamed freely, but
     * changing a string loses access to values already saved under the old one.
     */
    String nightModeOpenKey = "isNightModeOpen";
    String fullScreenOpenKey = "isFullScreenOpen";
    String userIconUrlKey = "UserIconUrl";
    String serverIpKey = "ServerIp";
    //检测资源上次时间戳
    String checkResourceLastTimeKey = "CheckResourceLastTime";
    String joinQGroupKey = "JoinQGroup";
    String lastLauncherDataKey = "LastLauncherData";
    String share2UnlockCountKey = "Share2Unlockcount";
    String userInfoKey = "UserInfo";
    String topicSkinModeKey = "TopicSkinMode";
    String umengPushChannelIdKey = "UmengPushChannelId";
    //首次监测资源完成标志位
    String everStarZipDownloadFinishKey = "EverStarZipDownloadFinish";
    //是否允许设备的播放进度和听课历史在云端同步
    String syncCloudKey = "sync_cloud";
    String lastCarshTimeKey = "last_carsh_time";
    String dailyTraningRemindRulesAlwaysKey = "DailyTraningRemindRulesAlways";
    String launcherAdKey = "launcher_ad";

    String remindCoursemapDialogHasShow1Key = "remind_coursemap_dialog_has_show1";
    String remindLiveDialogHasShowKey = "remind_live_dialog_has_show";
    String remindCircleDialogHasShowKey = "remind_circle_dialog_has_show";
    //当前播放进度已经与云端同步的数据的时间戳
    String syncVideoPlayInfoTimeStampKey = "SyncVideoPlayInfoTimeStamp";
    
    @Deprecated
    String useMacAddressAsDeviceIdKey = "USE_MAC_ADDRESS_AS_DEVICE_ID";

}
