/*
 * Picasso transformation that passes each loaded bitmap to BlurUtil.blur with 17.0F, recycles the
 * source and returns the blurred copy; key() builds Picasso's cache key from the constructor
 * prefix plus a fixed suffix.
 */
package com.tellenix.page.videoguide;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.tellenix.util.BlurUtil;

class BoxBlurTransformation implements Transformation {
    private String cacheKeyPrefix;
    public BoxBlurTransformation(String cacheKeyPrefix) {
        this.cacheKeyPrefix = cacheKeyPrefix;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurBitmap = BlurUtil.blur(source,17.0F);
        source.recycle();
        return blurBitmap;
    }

    @Override
    public String key() {
        return cacheKeyPrefix+"BoxBlurFilter(source, 9f)";
    }
}
