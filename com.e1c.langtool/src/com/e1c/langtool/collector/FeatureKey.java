package com.e1c.langtool.collector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Key of a translatable string inside its resource: an immutable list of segments written as dotted text,
 * e.g. {@code Synonym} or {@code Attribute.Price.Synonym}. Two keys are equal when their segments are equal.
 */
public class FeatureKey
{
    /** The key without segments. */
    public static final FeatureKey EMPTY = new FeatureKey(List.of());

    private static final String SEPARATOR = "."; //$NON-NLS-1$

    private final List<String> segments;

    /**
     * Creates a key of the given segments.
     *
     * @param segments the segments, cannot be {@code null}
     */
    protected FeatureKey(List<String> segments)
    {
        this.segments = List.copyOf(segments);
    }

    /**
     * Parses dotted text.
     *
     * @param dotted the text such as {@code Attribute.Price.Synonym}; {@code null} or empty gives {@link #EMPTY}
     * @return the key, never {@code null}
     */
    public static FeatureKey of(String dotted)
    {
        if (dotted == null || dotted.isEmpty())
        {
            return EMPTY;
        }
        List<String> parts = new ArrayList<>();
        for (String part : dotted.split("\\.")) //$NON-NLS-1$
        {
            if (!part.isEmpty())
            {
                parts.add(part);
            }
        }
        return parts.isEmpty() ? EMPTY : new FeatureKey(parts);
    }

    /**
     * Creates a key of the given segments taken as they are (a segment may contain dots).
     *
     * @param segments the segments
     * @return the key, never {@code null}
     */
    public static FeatureKey ofSegments(String... segments)
    {
        return segments.length == 0 ? EMPTY : new FeatureKey(Arrays.asList(segments));
    }

    /**
     * @return the segments, unmodifiable
     */
    public List<String> getSegments()
    {
        return segments;
    }

    /**
     * @return {@code true} when the key has no segments
     */
    public boolean isEmpty()
    {
        return segments.isEmpty();
    }

    /**
     * @return the number of segments
     */
    public int getSegmentCount()
    {
        return segments.size();
    }

    /**
     * @return the last segment, or {@code null} for an empty key
     */
    public String getLastSegment()
    {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    /**
     * Tells whether the other key's segments are the first segments of this key.
     *
     * @param prefix the other key, cannot be {@code null}
     * @return {@code true} when this key starts with the other key (also when they are equal)
     */
    public boolean startsWith(FeatureKey prefix)
    {
        return prefix.segments.size() <= segments.size()
            && segments.subList(0, prefix.segments.size()).equals(prefix.segments);
    }

    /**
     * Appends the segments of another key.
     *
     * @param other the key to append, cannot be {@code null}
     * @return the new key
     */
    public FeatureKey append(FeatureKey other)
    {
        if (other.isEmpty())
        {
            return this;
        }
        List<String> joined = new ArrayList<>(segments);
        joined.addAll(other.segments);
        return new FeatureKey(joined);
    }

    /**
     * Appends one segment.
     *
     * @param segment the segment, cannot be {@code null}
     * @return the new key
     */
    public FeatureKey append(String segment)
    {
        List<String> joined = new ArrayList<>(segments);
        joined.add(segment);
        return new FeatureKey(joined);
    }

    /**
     * Drops the first segments.
     *
     * @param count how many segments to drop
     * @return the rest of the key, {@link #EMPTY} when nothing is left
     */
    public FeatureKey skipFirst(int count)
    {
        if (count <= 0)
        {
            return this;
        }
        if (count >= segments.size())
        {
            return EMPTY;
        }
        return new FeatureKey(segments.subList(count, segments.size()));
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

    /**
     * @return the dotted text of the key, empty for {@link #EMPTY}
     */
    @Override
    public String toString()
    {
        return String.join(SEPARATOR, segments);
    }
}
