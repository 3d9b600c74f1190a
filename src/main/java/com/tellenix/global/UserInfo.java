/*
 * Plain bean of the current user's profile fields with getters and setters, plus four yes/no
 * answers derived from them. Login state depends on the id alone. The VIP test compares the level
 * string with a constant of UserInfoManager. The service and audition tests each compare an int
 * flag with 1.
 */
package com.tellenix.global;

import android.support.annotation.Keep;

import com.tellenix.bean.God;

/**
 * 当前用户的资料，以 JSON 存在本机（UserInfoManager），登录时从服务器取得。
 * A guest (not logged in) has id 0.
 */
@Keep
public class UserInfo extends God {
    private long id;
    private String username;
    private String password;
    /**
     * 登录设备
     */
    private String tmDevice;
    /**
     * VIP等级："9" 题库特训VIP，"0" 无
     */
    private String VIPLevel;
    /**
     * 头像地址
     */
    private String img;
    private String info;
    private String qq;
    private String key;
    /**
     * 昵称
     */
    private String name;
    /**
     * 1 男，0 女，-1 未知
     */
    private int gender;
    /**
     * 1 开通了专属服务
     */
    private int dedicated;
    /**
     * 1 试听账号，不能购买
     */
    private int audition;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTmDevice(String tmDevice) {
        this.tmDevice = tmDevice;
    }

    public void setVIPLevel(String VIPLevel) {
        this.VIPLevel = VIPLevel;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setDedicated(int dedicated) {
        this.dedicated = dedicated;
    }

    /**
     * Only id decides this: a user whose id was never set, or was set to 0, counts as a guest even
     * when username and key are filled.
     */
    public boolean hasLogin() {
        return id != 0;
    }

    /**
     * Calling equals on the constant rather than on VIPLevel means a level that was never set
     * (null) gives false instead of throwing.
     */
    public boolean isTopicVip() {
        return UserInfoManager.VIP_LEVEL_TOP_VIP.equals(VIPLevel);
    }

    /**
     * Only the exact value 1 counts, so the default 0 or any other number means no service.
     */
    public boolean hasService() {
        return dedicated == 1;
    }

    /**
     * Same rule as hasService: only exactly 1 marks an audition account, and the default 0 means a
     * normal one.
     */
    public boolean isAuditionAccount() {
        return audition == 1;
    }
}
