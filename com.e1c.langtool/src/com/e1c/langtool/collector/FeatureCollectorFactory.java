package com.e1c.langtool.collector;

import java.util.Collection;
import java.util.function.BiConsumer;

/**
 * Creates collectors for an editor input or another object; contributed by plug-ins.
 */
public interface FeatureCollectorFactory
{
    boolean isSupport(Object object);

    /** Creates the collectors that feed each string and its owner to {@code addAction}. */
    Collection<FeatureValueCollector> createCollectors(Object object, ICollectingParameters parameters,
        BiConsumer<Object, FeatureValue> addAction);
}
