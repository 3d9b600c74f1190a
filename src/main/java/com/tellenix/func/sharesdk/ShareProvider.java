/*
 * Declares a single callback that receives everything needed to share a page: host activity,
 * title, text and link, plus an optional image path, thumbnail and extra parameters.
 */
package com.tellenix.func.sharesdk;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

public interface ShareProvider {
    void share(@NonNull FragmentActivity fragmentActivity, @NonNull String title, @NonNull String content,
               @Nullable String imagePath, @NonNull String url, @Nullable ShareManager.ShareImageData thumbData,
               @Nullable Bundle shareParams);
}
