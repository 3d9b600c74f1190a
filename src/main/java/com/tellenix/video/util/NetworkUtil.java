package com.tellenix.video.util;

import com.oblelio.cvplayer.util.PlayerNetworkUtil;

/**
 * The app's name for the player's network checks: isNetworkAvailable, isMobileDataEnable,
 * isWifiDataEnable and getNetworkState come from {@link PlayerNetworkUtil}.
 */
public class NetworkUtil extends PlayerNetworkUtil {
}
