package com.e1c.langtool.collector;

import java.util.List;

/**
 * A feature key of exactly one segment, e.g. {@code content}.
 */
public final class SegmentFeatureKey
    extends FeatureKey
{
    private SegmentFeatureKey(String segment)
    {
        super(List.of(segment));
    }

    public static SegmentFeatureKey create(String segment)
    {
        return new SegmentFeatureKey(segment);
    }
}
