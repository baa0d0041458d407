/*
 * isBlank is true for null, empty or whitespace-only text. For example, "  " gives true and " a "
 * gives false.
 */
package com.evterel.component.utils;

public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
