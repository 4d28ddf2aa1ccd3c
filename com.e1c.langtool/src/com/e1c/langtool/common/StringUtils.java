package com.e1c.langtool.common;

/**
 * Small string helpers.
 */
public final class StringUtils
{
    private StringUtils()
    {
    }

    /**
     * Tells whether the string has at least one character.
     *
     * @param value the string, may be {@code null}
     * @return {@code true} when the string is not {@code null} and not empty
     */
    public static boolean isNotEmpty(String value)
    {
        return value != null && !value.isEmpty();
    }

    /**
     * Tells whether the string is {@code null} or empty.
     *
     * @param value the string, may be {@code null}
     * @return {@code true} when the string is {@code null} or empty
     */
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    /**
     * Makes the first character upper case.
     *
     * @param value the string, may be {@code null}
     * @return the capitalized string, or the argument when it is {@code null} or empty
     */
    public static String capitalize(String value)
    {
        if (isNullOrEmpty(value))
        {
            return value;
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }
}
