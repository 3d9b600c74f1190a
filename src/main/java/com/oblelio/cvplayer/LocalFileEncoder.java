package com.oblelio.cvplayer;

import android.support.annotation.Nullable;

import com.oblelio.cvplayer.interfaces.ILocalFileProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Local video files are kept encoded. A file is decoded just before it is played, and every file
 * decoded here is encoded again by {@link #encodeVideoFiles()}.
 */
class LocalFileEncoder {

    @Nullable
    private final ILocalFileProcessor mLocalFileProcessor;
    private final Set<String> mDecodedVideoIds = Collections.synchronizedSet(new LinkedHashSet<String>());

    /**
     * @param localFileProcessor null when there are no local files; every call then does nothing
     */
    LocalFileEncoder(@Nullable ILocalFileProcessor localFileProcessor) {
        this.mLocalFileProcessor = localFileProcessor;
    }

    /**
     * Decodes the file of videoId. It is remembered only when the decode succeeded.
     */
    void decodeVideoFile(String videoId) {
        if (mLocalFileProcessor != null && mLocalFileProcessor.doDecodeLocalVideoFile(videoId)) {
            mDecodedVideoIds.add(videoId);
        }
    }

    /**
     * Encodes every file decoded so far. A file whose encode fails stays in the set and is tried
     * again on the next call.
     */
    void encodeVideoFiles() {
        if (mLocalFileProcessor == null) {
            return;
        }
        for (String videoId : new ArrayList<>(mDecodedVideoIds)) {
            if (mLocalFileProcessor.doEncodeLocalVideoFile(videoId)) {
                mDecodedVideoIds.remove(videoId);
            }
        }
    }
}
