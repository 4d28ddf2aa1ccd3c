/*
 * Null-tolerant emptiness checks: isNotEmpty is the exact negation of isNullOrEmpty, and
 * whitespace-only text counts as not empty.
 */
package com.e1c.langtool.common;

/**
 * Small string helpers.
 */
public final class StringUtils
{
    private StringUtils()
    {
    }

    public static boolean isNotEmpty(String value)
    {
        return value != null && !value.isEmpty();
    }

    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }
}
