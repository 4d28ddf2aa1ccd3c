package com.e1c.langtool.collector;

import java.util.List;

/**
 * A feature key made of exactly one segment, e.g. {@code content}, the name of the reference of a subsystem to
 * its content.
 */
public final class SegmentFeatureKey
    extends FeatureKey
{
    private SegmentFeatureKey(String segment)
    {
        super(List.of(segment));
    }

    /**
     * Creates a one-segment key.
     *
     * @param segment the segment, cannot be {@code null}
     * @return the key
     */
    public static SegmentFeatureKey create(String segment)
    {
        return new SegmentFeatureKey(segment);
    }
}
