/*
 * Small static helpers for strings: null-or-empty checks, coloring text with a span, formatting
 * durations as clock text and shortening large counts.
 */
package com.tellenix.contract.util;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.Validate;

public class StringUtil {

	public static boolean isPhoneNum(String phoneNum) {
		// Throws NullPointerException for null input; matches requires the whole string to fit the
		// pattern.
		Validate.notNull(phoneNum);
		Pattern pPhone = Pattern.compile("");
		Matcher mPhone = pPhone.matcher(phoneNum);
		return mPhone.matches();
	}

    public static boolean isEmpty(String text) {
	    return text==null||text.isEmpty();
    }

	public static String defaultIfEmpty(String line, String defaultValue){
		// Both null and "" fall back to defaultValue; a string of spaces does not.
		return isEmpty(line)?defaultValue:line;
	}

	public static SpannableString dye(Context context, CharSequence text, @ColorRes int colorResId) {
		return dye(text, context.getResources().getColor(colorResId));
	}

	public static SpannableString dye(CharSequence text, @ColorInt int color) {
		// Null or empty text becomes an empty span string instead of failing.
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		SpannableString ss = new SpannableString(text);
		// The span covers the whole text, and EXCLUSIVE_EXCLUSIVE leaves text later inserted at
		// either edge uncolored.
		ss.setSpan(new ForegroundColorSpan(color), 0,
				text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

    public static String formatTimeToHMS(@NonNull TimeUnit timeUnit, long time) {
	    // toSeconds truncates smaller units. Example: 3725 seconds gives H=1, M=2, S=5 and the
	    // text "1:02:05"; hours are never padded, while minutes and seconds always get two digits.
	    long totalSeconds=timeUnit.toSeconds(time);
        long H = totalSeconds / 3600;

        long M = (totalSeconds - 3600l * H) / 60;

        long S = totalSeconds - 3600l * H - 60l * M;


        String text = "";
        // text is still empty here, so both branches give the same result.
        if (H < 10) {
            text = text + H + ":";
        } else {
            text = H + ":";
        }
        if (M < 10) {
            text = text + "0" + M + ":";
        } else {
            text = text + M + ":";
        }
        if (S < 10) {
            text = text + "0" + S;
        } else {
            text = text + S;
        }


        return text;



    }

    public static String formatTimeToMS(@NonNull TimeUnit second, long time) {
	    long totalSeconds = second.toSeconds(time);
	    // Minutes are not wrapped into hours: 3725 seconds gives "62:05".
	    return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    public static String formatNumberByChinese(int number){
	    // Truncates to whole ten-thousands or thousands with no unit suffix: 25000 gives "2", 1500
	    // gives "1", 999 stays "999"; negative numbers come back unchanged.
	    if (number>=10000){
	        return number/10000+"";
        }else if (number>=1000){
            return number/1000+"";
        }
        return String.valueOf(number);
    }

}
