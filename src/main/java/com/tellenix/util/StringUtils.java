package com.tellenix.util;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.webkit.URLUtil;

import com.tellenix.contract.util.StringUtil;

import java.text.DecimalFormat;

/**
 * Text helpers of the pages: null-safe checks, user-name masking, counts and coloured spans.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * "" for null.
     */
    public static String defaultString(String text) {
        return text == null ? "" : text;
    }

    /**
     * "" for null, otherwise String.valueOf.
     */
    public static String toSafeString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * True for an http or https link.
     */
    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && (URLUtil.isHttpUrl(text) || URLUtil.isHttpsUrl(text));
    }

    /**
     * User names that are phone numbers are masked in the middle: 13812345678 becomes 138****5678.
     * Other names are shown as they are; null becomes "".
     */
    public static String formatUserName(String userName) {
        if (userName == null) {
            return "";
        }
        String name = userName.trim();
        if (ListUtils.isPhoneNumber(name)) {
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }

    public static String formatUsername(String userName) {
        return formatUserName(userName);
    }

    /**
     * Counts of ten thousand or more are shown in 万 with one decimal: 12345 becomes "1.2万".
     */
    public static String formatCount(int count) {
        if (count >= 10000) {
            return new DecimalFormat("#.#").format(count / 10000f) + "万";
        }
        return String.valueOf(count);
    }

    /**
     * Breaks "a/b" before the slash, so the value and its total stand on two lines.
     */
    public static String wrapText(String text) {
        if (text == null) {
            return "";
        }
        int index = text.indexOf('/');
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + "\n" + text.substring(index);
    }

    public static SpannableString colorText(CharSequence text, @ColorInt int color) {
        return StringUtil.dye(text, color);
    }

    public static SpannableString getColoredText(CharSequence text, @ColorInt int color) {
        return colorText(text, color);
    }

    public static SpannableString toColoredText(CharSequence text, @ColorInt int color) {
        return colorText(text, color);
    }

    public static SpannableString colorize(CharSequence text, @ColorInt int color) {
        return colorText(text, color);
    }

    /**
     * Coloured and bold.
     */
    public static SpannableString highlight(CharSequence text, @ColorInt int color) {
        SpannableString spannable = colorText(text, color);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Text in the given colour and size (in dp), ready to be appended to.
     */
    public static SpannableStringBuilder createSpan(CharSequence text, int sizeDp, @ColorInt int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(colorText(text, color));
        builder.setSpan(new AbsoluteSizeSpan(sizeDp, true), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder buildSpan(CharSequence text, int sizeDp, @ColorInt int color) {
        return createSpan(text, sizeDp, color);
    }
}
