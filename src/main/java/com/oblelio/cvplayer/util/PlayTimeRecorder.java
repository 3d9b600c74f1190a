/*
 * Adds up each user's daily playback time in SharedPreferences. resetStartTime marks the start of
 * a play span. resetEndTime adds the time elapsed since then to today's total and saves it under a
 * key built from the user id and today's date. The total and today's midnight are loaded lazily,
 * with -1 meaning "not loaded". refreshToday clears both once 24 hours have passed since the
 * cached midnight. Calling resetEndTime without a prior resetStartTime adds nothing.
 */
package com.oblelio.cvplayer.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.oblelio.cvplayer.PlayerContext;
import com.oblelio.cvplayer.interfaces.IObtainContext;
import com.oblelio.cvplayer.interfaces.IObtainUserInfo;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayTimeRecorder {
    public static final String TAG = "PlayTimeRecorder";
    //平台组件容器
    private final PlayerContext mPlayerComponentsHolder;
    //当天时长
    private long mTodayPlayDuration = -1;
    //开始时间
    private long mStartTime = -1;
    //今天时间
    private long mTodayStartTime = -1;
    //SharedPreferences
    private final SharedPreferences mSp;
    /**
     * The date-only pattern serves both as the key suffix and for working out local midnight.
     */
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public PlayTimeRecorder(PlayerContext playerComponentsHolder, IObtainContext iObtainContext) {
        this.mPlayerComponentsHolder = playerComponentsHolder;
        this.mSp = PlayerUtil.getSharedPreferences(iObtainContext.getContext());
    }

    /**
     * 获取当天对应的key
     */
    private String getTodaySaveKey() {
        IObtainUserInfo iObtainUserInfo = mPlayerComponentsHolder.getIObtainUserInfo();
        // This yields "PlayTimeRecorder.user.<id>.date.<yyyy-MM-dd>", with id 0 when no user info
        // is present. The date is read at save time, so a span crossing midnight is stored under
        // the day it ended.
        return MessageFormat.format("{0}.user.{1}.date.{2}", TAG, iObtainUserInfo == null ? 0 : iObtainUserInfo.getUserId(), mSimpleDateFormat.format(new Date()));
    }

    /**
     * 增加播放时长
     */
    @SuppressLint("SimpleDateFormat")
    private void increaseTodayPlayDuration(long increase) {

        // Spans under 5000 ms are only logged. A 3-second play adds nothing.
        if (increase >= 5 * 1000) {
            // The stored total is loaded first so the increase is added to it and not to the -1
            // marker.
            initTodayPlayDuration();
            // 保存数据到SharedPreferences
            mTodayPlayDuration += increase;
            mSp.edit().putLong(getTodaySaveKey(), mTodayPlayDuration).apply();
            PlayerLog.i(TAG, "save to day play duration:total:" + mTodayPlayDuration + " increase:" + increase);

        } else {
            PlayerLog.i(TAG, "Invalid play duration:" + increase);
        }
    }


    /**
     * 重置起始时间
     */
    public void resetStartTime() {
        mStartTime = System.currentTimeMillis();
        PlayerLog.i(TAG, "resetStartTime:" + mStartTime);
        initTodayPlayDuration();
    }

    /**
     * 重置结束时间
     */
    public void resetEndTime() {
        if (mStartTime != -1) {
            increaseTodayPlayDuration(System.currentTimeMillis() - mStartTime);
            // Clearing the start means a second resetEndTime cannot count the same span twice.
            mStartTime = -1;
        }

    }

    /**
     * 刷新日期
     */
    public void refreshToday() {
        long duration = System.currentTimeMillis() - mTodayStartTime;
        // 24*60*60*1000 is 86,400,000 and fits in an int. While mTodayStartTime is still -1, the
        // difference is larger than that, so it reinitialises. resetStartTime loads with the old
        // caches, then both are cleared and reloaded under the new date key.
        if (duration >= 24 * 60 * 60 * 1000) {
            resetStartTime();
            mTodayPlayDuration = -1;
            mTodayStartTime = -1;
            initTodayPlayDuration();
        }
    }

    /**
     * 获取当天的播放时间
     */
    public long getTodayPlayDuration() {
        initTodayPlayDuration();
        return mTodayPlayDuration;
    }


    /**
     * 读取今天的初始数据
     */
    private void initTodayPlayDuration() {
        if (mTodayPlayDuration == -1) {
            mTodayPlayDuration = mSp.getLong(getTodaySaveKey(), 0);
        }

        if (mTodayStartTime == -1) {
            try {
                // Formatting and then parsing the date string drops the time of day, which gives
                // local midnight in ms. On ParseException the value stays -1, and refreshToday
                // then treats the day as over on every call.
                mTodayStartTime = mSimpleDateFormat.parse(mSimpleDateFormat.format(new Date())).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
