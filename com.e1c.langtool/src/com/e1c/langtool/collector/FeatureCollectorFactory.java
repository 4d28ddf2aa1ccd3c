package com.e1c.langtool.collector;

import java.util.Collection;
import java.util.function.BiConsumer;

/**
 * Creates collectors for an editor input or another object; contributed by plug-ins (the translation editor uses
 * the first factory that supports its input).
 */
public interface FeatureCollectorFactory
{
    /**
     * @param object the object to collect from
     * @return whether this factory can create collectors for the object
     */
    boolean isSupport(Object object);

    /**
     * Creates the collectors of an object.
     *
     * @param object the object to collect from
     * @param parameters what to collect
     * @param addAction receives the owner of each string (an md object or a file) and the string
     * @return the collectors, or {@code null} when the object is not supported
     */
    Collection<FeatureValueCollector> createCollectors(Object object, ICollectingParameters parameters,
        BiConsumer<Object, FeatureValue> addAction);
}
