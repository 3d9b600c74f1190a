/*
 * Identifies the four practice page kinds by integer value and resolves each one's display title
 * from a string resource through a Context.
 */
package com.tellenix.enumerate;

import android.content.Context;

import com.sytatia.escode.R;

public enum PageSet {


    FREE_TOPIC(1, R.string.chapter_practice),
    MOCK_EXAM(2, R.string.practice_exams),
    HISTORY_TOPIC(3, R.string.calendar_years_exams),
    FORECAST_TOPIC(4, R.string.forecase_exams);

    private final int value;
    private final int stringId;

    PageSet(int value, int stringId) {
        this.value = value;
        this.stringId = stringId;
    }

    /**
     * Returns the constant whose value equals id, or null when none matches, such as id 0 or 5, so
     * callers must check for null.
     */
    public static PageSet convert(int id) {
        for (PageSet collectType : PageSet.values()) {
            if (collectType.getValue() == id) {
                return collectType;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public String getStr(Context context) {
        return context.getResources().getString(stringId);
    }
}
