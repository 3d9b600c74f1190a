package com.oblelio.cvplayer.interfaces;

import android.os.Bundle;

import com.oblelio.cvplayer.CVErrorCode;

/**
 * Media player events sent to the player.
 */
public interface IMediaPlayerActionGenerator {

    void onError(CVErrorCode cvErrorCode, Bundle bundle);

    /**
     * @param bundle "duration", "definitionsMap" and "definitionCode"
     */
    void onPrepared(Bundle bundle);

    void onBufferingUpdate(float precent);

    void onComplete(String videoId);

    void onBufferStart();

    void onBufferEnd();

    void onProgressChange(String videoId, long position, long duration);

    void onSeekComplete();

    void onVideoSizeChange(int width, int height);

    void onVideoStartRender();

    /**
     * An error that maps to no CVErrorCode; the player tries to reconnect.
     */
    void onErrorOtherReason(Bundle bundle, String videoId);
}
