/*
 * Small Context helpers: the display height in pixels, and an asset read whole into a UTF-8
 * string, which is null after logging when opening or reading fails.
 */
package xzh.com.addresswheel_master.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen size and reading bundled assets.
 */
public class Utils {

    private static final String TAG = "addresswheel";

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The whole asset as UTF-8 text, or null when it can't be read.
     */
    public static String readAssert(Context context, String fileName) {
        InputStream input = null;
        try {
            input = context.getAssets().open(fileName);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // A read may fill only part of the buffer, so exactly the bytes read are copied; -1
            // marks the end of the asset.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return output.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "cannot read asset " + fileName, e);
            return null;
        } finally {
            // Null when opening failed; otherwise the stream is closed whether reading succeeded
            // or not.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }
}
