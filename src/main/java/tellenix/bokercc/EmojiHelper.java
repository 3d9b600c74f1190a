/*
 * Scans the text for bracketed tokens, looks up each name as a drawable in the app's package, and
 * lays an image span over the whole token, brackets included.
 */
package tellenix.bokercc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天消息中的表情，例如 "[em2_01]"，显示为名为 "em2_01" 的图片。没有这张图片时保留原文
 */
public class EmojiHelper {

    /**
     * Matches "em2_" followed by exactly two digits inside square brackets; group 1 is the name
     * without the brackets.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[(em2_\\d{2})]");
    /**
     * 表情的大小，dp
     */
    private static final int EMOJI_SIZE_DP = 20;

    /**
     * Puts the images on the text in place and returns it.
     */
    public static Spannable parseEmoji(Context context, Spannable text) {
        // At density 2 the images are 40x40 px.
        int size = (int) (EMOJI_SIZE_DP * context.getResources().getDisplayMetrics().density);
        Matcher matcher = EMOJI_PATTERN.matcher(text);
        while (matcher.find()) {
            int resId = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
            // getIdentifier returns 0 when no such drawable exists, so the token stays as text.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
