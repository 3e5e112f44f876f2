/*
 * Folds each character into a 64-bit value with multiplier 31, letting it wrap on overflow, then
 * clears the sign bit so the id is never negative. A null name hashes the same as an empty one.
 */
package com.qiakr.lib.manager.common.utils;

public class IdUtils {

    /** the same name always gives the same positive id (a 64-bit string hash) */
    public static long generateId(String name) {
        long h = 1125899906842597L;
        if (name != null) {
            for (int i = 0; i < name.length(); i++) {
                h = 31 * h + name.charAt(i);
            }
        }
        return h & Long.MAX_VALUE;
    }
}
