// Stand-in for the obfuscated commons-lang StringUtils (named "b" by the shrinker, "b_2" by the
// decompiler): hands each called member on to org.apache.commons.lang3.StringUtils.
package org.apache.commons.b;

import org.apache.commons.lang3.StringUtils;

public class b_2 {
    private b_2() {
    }

    /** StringUtils.isEmpty. */
    public static boolean a(CharSequence cs) {
        return StringUtils.isEmpty(cs);
    }

    /** StringUtils.isNotEmpty. */
    public static boolean b(CharSequence cs) {
        return StringUtils.isNotEmpty(cs);
    }

    /** StringUtils.length (0 for null). */
    public static int c(CharSequence cs) {
        return StringUtils.length(cs);
    }

    /** StringUtils.isNotBlank. */
    public static boolean d(CharSequence cs) {
        return StringUtils.isNotBlank(cs);
    }

    /** StringUtils.isNumeric. */
    public static boolean e(CharSequence cs) {
        return StringUtils.isNumeric(cs);
    }

    /** StringUtils.join. */
    public static String a(Iterable<?> iterable, String separator) {
        return StringUtils.join(iterable, separator);
    }

    /** StringUtils.join. */
    public static String a(Iterable<?> iterable, char separator) {
        return StringUtils.join(iterable, separator);
    }

    /** StringUtils.equals. */
    public static boolean c(CharSequence cs1, CharSequence cs2) {
        return StringUtils.equals(cs1, cs2);
    }

    /** StringUtils.equalsIgnoreCase. */
    public static boolean b(CharSequence cs1, CharSequence cs2) {
        return StringUtils.equalsIgnoreCase(cs1, cs2);
    }
}
