package com.tellenix.util;

import android.graphics.Bitmap;

/**
 * Box blur in plain Java (three passes approximate a Gaussian blur). The source is left as it is.
 */
public class BlurUtil {

    private static final int PASSES = 3;

    /**
     * A blurred ARGB_8888 copy of the bitmap; the radius is in pixels (at least 1 is used).
     */
    public static Bitmap blur(Bitmap source, float radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < PASSES; i++) {
            blurPass(pixels, buffer, width, height, r);
            blurPass(buffer, pixels, height, width, r);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs each row of {@code in} (w by h) horizontally and writes it transposed into {@code out}
     * (h by w), so two calls blur both directions.
     */
    private static void blurPass(int[] in, int[] out, int w, int h, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int rowStart = y * w;
            long a = 0, red = 0, green = 0, blue = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[rowStart + clamp(i, w)];
                a += pixel >>> 24;
                red += (pixel >> 16) & 0xFF;
                green += (pixel >> 8) & 0xFF;
                blue += pixel & 0xFF;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (green / window) << 8 | (int) (blue / window);
                int leaving = in[rowStart + clamp(x - radius, w)];
                int entering = in[rowStart + clamp(x + radius + 1, w)];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                green += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                blue += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int index, int size) {
        return index < 0 ? 0 : (index >= size ? size - 1 : index);
    }
}
