// Stand-in for 1C:EDT: string helpers, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.common;

/**
 * String helpers.
 */
public final class StringUtils
{
    private StringUtils()
    {
    }

    public static String uncapitalize(String text)
    {
        if (text == null || text.isEmpty())
        {
            return text;
        }
        return Character.toLowerCase(text.charAt(0)) + text.substring(1);
    }
}
