package com.e1c.langtool.collector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Key of a translatable string inside its resource: immutable segments written as dotted text, e.g.
 * {@code Attribute.Price.Synonym}.
 */
public class FeatureKey
{
    public static final FeatureKey EMPTY = new FeatureKey(List.of());

    private final List<String> segments;

    protected FeatureKey(List<String> segments)
    {
        this.segments = List.copyOf(segments);
    }

    /** Parses dotted text; {@code null} or empty text gives {@link #EMPTY}. */
    public static FeatureKey of(String dotted)
    {
        return dotted == null || dotted.isEmpty() ? EMPTY : new FeatureKey(Arrays.asList(dotted.split("\\."))); //$NON-NLS-1$
    }

    /** A key of the segments as they are (a segment may contain dots). */
    public static FeatureKey ofSegments(String... segments)
    {
        return new FeatureKey(Arrays.asList(segments));
    }

    public List<String> getSegments()
    {
        return segments;
    }

    public boolean isEmpty()
    {
        return segments.isEmpty();
    }

    public int getSegmentCount()
    {
        return segments.size();
    }

    /** The last segment, {@code null} for an empty key. */
    public String getLastSegment()
    {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    /** Whether the prefix's segments are the first segments of this key. */
    public boolean startsWith(FeatureKey prefix)
    {
        return prefix.segments.size() <= segments.size()
            && segments.subList(0, prefix.segments.size()).equals(prefix.segments);
    }

    public FeatureKey append(FeatureKey other)
    {
        List<String> joined = new ArrayList<>(segments);
        joined.addAll(other.segments);
        return new FeatureKey(joined);
    }

    public FeatureKey append(String segment)
    {
        return append(ofSegments(segment));
    }

    /** The key without its first {@code count} segments. */
    public FeatureKey skipFirst(int count)
    {
        return new FeatureKey(segments.subList(Math.min(count, segments.size()), segments.size()));
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof FeatureKey && segments.equals(((FeatureKey)obj).segments);
    }

    @Override
    public int hashCode()
    {
        return segments.hashCode();
    }

    @Override
    public String toString()
    {
        return String.join(".", segments); //$NON-NLS-1$
    }
}
