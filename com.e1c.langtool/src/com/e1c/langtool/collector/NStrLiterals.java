package com.e1c.langtool.collector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the {@code NStr("ru = '...'; en = '...'")} (or {@code НСтр(...)}) calls of a module's text and reads or
 * writes their language parts. The n-th call with a string literal argument (counted from 1, comments skipped)
 * has the key {@code NStr.<n>} (see {@link #key(int)}).
 */
public final class NStrLiterals
{
    /** First segment of the keys of computed strings. */
    public static final String KEY_SEGMENT = "NStr"; //$NON-NLS-1$

    private static final String[] FUNCTIONS = { "nstr", "нстр" }; //$NON-NLS-1$ //$NON-NLS-2$

    private NStrLiterals()
    {
    }

    /**
     * @param index the number of the literal, from 1
     * @return its key, e.g. {@code NStr.3}
     */
    public static FeatureKey key(int index)
    {
        return FeatureKey.ofSegments(KEY_SEGMENT, String.valueOf(index));
    }

    /**
     * Finds the literals of a module.
     *
     * @param text the module text
     * @return the literals in text order
     */
    public static List<Literal> find(String text)
    {
        List<Literal> result = new ArrayList<>();
        int length = text.length();
        int i = 0;
        while (i < length)
        {
            char c = text.charAt(i);
            if (c == '/' && i + 1 < length && text.charAt(i + 1) == '/')
            {
                i = endOfLine(text, i);
            }
            else if (c == '"')
            {
                i = endOfString(text, i) + 1;
            }
            else if (Character.isLetter(c) || c == '_')
            {
                int start = i;
                while (i < length && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'))
                {
                    i++;
                }
                if (isFunction(text.substring(start, i)))
                {
                    int open = skipSpaces(text, i);
                    if (open < length && text.charAt(open) == '(')
                    {
                        int quote = skipSpaces(text, open + 1);
                        if (quote < length && text.charAt(quote) == '"')
                        {
                            int end = endOfString(text, quote);
                            String content = decodeString(text.substring(quote + 1, Math.min(end, length)));
                            result.add(new Literal(result.size() + 1, quote + 1, end, parseParts(content)));
                            i = end + 1;
                        }
                    }
                }
            }
            else
            {
                i++;
            }
        }
        return result;
    }

    /**
     * Writes language parts as the content of a module string literal: {@code ru = '...'; en = '...'} with quotes
     * doubled and line breaks continued by {@code |}.
     *
     * @param parts language code to text
     * @return the literal content (without the enclosing double quotes)
     */
    public static String format(Map<String, String> parts)
    {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> part : parts.entrySet())
        {
            if (result.length() > 0)
            {
                result.append("; "); //$NON-NLS-1$
            }
            result.append(part.getKey()).append(" = '").append(part.getValue().replace("'", "''")).append('\''); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return result.toString().replace("\"", "\"\"").replace("\r\n", "\n").replace("\n", "\n|"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }

    private static boolean isFunction(String word)
    {
        String lower = word.toLowerCase(Locale.ROOT);
        for (String function : FUNCTIONS)
        {
            if (function.equals(lower))
            {
                return true;
            }
        }
        return false;
    }

    private static int skipSpaces(String text, int from)
    {
        int i = from;
        while (i < text.length() && Character.isWhitespace(text.charAt(i)))
        {
            i++;
        }
        return i;
    }

    private static int endOfLine(String text, int from)
    {
        int end = text.indexOf('\n', from);
        return end < 0 ? text.length() : end;
    }

    /** Gives the index of the closing quote of the string literal that opens at {@code open}. */
    private static int endOfString(String text, int open)
    {
        int i = open + 1;
        while (i < text.length())
        {
            char c = text.charAt(i);
            if (c == '"')
            {
                if (i + 1 < text.length() && text.charAt(i + 1) == '"')
                {
                    i += 2;
                    continue;
                }
                return i;
            }
            if (c == '\n')
            {
                int next = skipSpaces(text, i + 1);
                if (next >= text.length() || text.charAt(next) != '|')
                {
                    return i;
                }
            }
            i++;
        }
        return text.length();
    }

    /** Turns the raw content of a string literal into its text: {@code ""} to {@code "}, {@code \n |} to a break. */
    private static String decodeString(String raw)
    {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < raw.length())
        {
            char c = raw.charAt(i);
            if (c == '"' && i + 1 < raw.length() && raw.charAt(i + 1) == '"')
            {
                result.append('"');
                i += 2;
            }
            else if (c == '\n')
            {
                result.append('\n');
                i = skipSpaces(raw, i + 1);
                if (i < raw.length() && raw.charAt(i) == '|')
                {
                    i++;
                }
            }
            else if (c != '\r')
            {
                result.append(c);
                i++;
            }
            else
            {
                i++;
            }
        }
        return result.toString();
    }

    /** Reads {@code code = 'text'; code2 = "text"} into an ordered map. */
    private static Map<String, String> parseParts(String content)
    {
        Map<String, String> parts = new LinkedHashMap<>();
        int i = 0;
        while (i < content.length())
        {
            int equals = content.indexOf('=', i);
            if (equals < 0)
            {
                break;
            }
            String code = content.substring(i, equals).replace(';', ' ').strip();
            int quote = skipSpaces(content, equals + 1);
            if (quote >= content.length() || (content.charAt(quote) != '\'' && content.charAt(quote) != '"'))
            {
                break;
            }
            char q = content.charAt(quote);
            StringBuilder value = new StringBuilder();
            int j = quote + 1;
            while (j < content.length())
            {
                char c = content.charAt(j);
                if (c == q)
                {
                    if (j + 1 < content.length() && content.charAt(j + 1) == q)
                    {
                        value.append(q);
                        j += 2;
                        continue;
                    }
                    break;
                }
                value.append(c);
                j++;
            }
            parts.put(code, value.toString());
            i = j + 1;
        }
        return parts;
    }

    /**
     * One {@code NStr} call of a module.
     */
    public static final class Literal
    {
        private final int index;

        private final int start;

        private final int end;

        private final Map<String, String> parts;

        private Literal(int index, int start, int end, Map<String, String> parts)
        {
            this.index = index;
            this.start = start;
            this.end = end;
            this.parts = Collections.unmodifiableMap(parts);
        }

        /**
         * @return the number of the literal in its module, from 1
         */
        public int getIndex()
        {
            return index;
        }

        /**
         * @return the key of the literal's string, {@code NStr.<index>}
         */
        public FeatureKey getKey()
        {
            return key(index);
        }

        /**
         * @return the offset of the literal's content (after the opening double quote)
         */
        public int getStart()
        {
            return start;
        }

        /**
         * @return the offset of the closing double quote
         */
        public int getEnd()
        {
            return end;
        }

        /**
         * @return language code to text, in literal order, unmodifiable
         */
        public Map<String, String> getParts()
        {
            return parts;
        }
    }
}
