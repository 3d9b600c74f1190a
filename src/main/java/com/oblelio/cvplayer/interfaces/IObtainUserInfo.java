/*
 * Gives the player the current user's id and name.
 */
package com.oblelio.cvplayer.interfaces;

/**
 * 当前用户的信息
 */
public interface IObtainUserInfo {

    long getUserId();

    String getUserName();
}
