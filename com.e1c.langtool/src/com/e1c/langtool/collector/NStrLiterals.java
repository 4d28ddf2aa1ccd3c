package com.e1c.langtool.collector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the {@code NStr("ru = '...'; en = '...'")} calls of a module text and reads or writes their language parts;
 * the n-th call (from 1, comments skipped) has the key {@code NStr.<n>}.
 */
public final class NStrLiterals
{
    /** First segment of the keys of computed strings. */
    public static final String KEY_SEGMENT = "NStr"; //$NON-NLS-1$

    private static final String STRING = "\"(?:[^\"\\n]|\"\"|\\n\\s*\\|)*\""; //$NON-NLS-1$

    private static final Pattern TOKEN = Pattern.compile("//[^\\n]*|(?<![\\p{L}\\p{N}_])(?:nstr|нстр)\\s*\\(\\s*(" //$NON-NLS-1$
        + STRING + ")|" + STRING + '?', Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE); //$NON-NLS-1$

    private static final Pattern PART = Pattern.compile("([^=;'\"]+)=\\s*(?:'((?:[^']|'')*)'|\"((?:[^\"]|\"\")*)\")"); //$NON-NLS-1$

    private NStrLiterals()
    {
    }

    /** The literals of a module text, in text order. */
    public static List<Literal> find(String text)
    {
        List<Literal> result = new ArrayList<>();
        Matcher token = TOKEN.matcher(text);
        while (token.find())
        {
            if (token.group(1) != null)
            {
                String content = text.substring(token.start(1) + 1, token.end(1) - 1).replace("\r", "") //$NON-NLS-1$ //$NON-NLS-2$
                    .replaceAll("\\n\\s*\\|", "\n").replace("\"\"", "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                Map<String, String> parts = new LinkedHashMap<>();
                Matcher part = PART.matcher(content);
                while (part.find())
                {
                    parts.put(part.group(1).strip(), part.group(2) != null
                        ? part.group(2).replace("''", "'") : part.group(3).replace("\"\"", "\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                }
                result.add(new Literal(FeatureKey.ofSegments(KEY_SEGMENT, String.valueOf(result.size() + 1)),
                    token.start(1) + 1, token.end(1) - 1, parts));
            }
        }
        return result;
    }

    /** Replaces the content of some literals of a text (from {@link #find(String)}) with the parts given for each. */
    public static String replaceLiterals(String text, Map<Literal, Map<String, String>> parts)
    {
        StringBuilder result = new StringBuilder(text);
        List<Literal> literals = new ArrayList<>(parts.keySet());
        for (int i = literals.size() - 1; i >= 0; i--)
        {
            Literal literal = literals.get(i);
            result.replace(literal.start(), literal.end(), format(parts.get(literal)));
        }
        return result.toString();
    }

    /** Writes language parts as literal content: {@code ru = '...'; en = '...'}, quotes doubled, breaks with |. */
    private static String format(Map<String, String> parts)
    {
        List<String> texts = new ArrayList<>();
        parts.forEach((code, text) -> texts.add(code + " = '" + text.replace("'", "''") + '\'')); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return String.join("; ", texts).replace("\"", "\"\"").replace("\r\n", "\n").replace("\n", "\n|"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
    }

    /**
     * One {@code NStr} call: its key, the offsets of its content (inside the quotes) and its parts by language code.
     */
    public record Literal(FeatureKey key, int start, int end, Map<String, String> parts)
    {
    }
}
