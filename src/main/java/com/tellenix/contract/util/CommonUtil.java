package com.tellenix.contract.util;

import android.support.annotation.Nullable;

import com.tellenix.util.ListUtils;

import java.util.Collection;

/**
 * Null-safe helpers for collections, on top of {@link ListUtils}.
 */
public class CommonUtil {

    private CommonUtil() {
    }

    /**
     * @return true for null or empty
     */
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return ListUtils.isEmpty(collection);
    }

    /**
     * @return true when the collection is not null and has at least one element
     */
    public static boolean isSafeSize(@Nullable Collection<?> collection) {
        return !ListUtils.isEmpty(collection);
    }

    /**
     * @return the size, or 0 for null
     */
    public static int getSafeSize(@Nullable Collection<?> collection) {
        return ListUtils.size(collection);
    }
}
