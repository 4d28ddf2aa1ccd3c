package com.e1c.langtool.collector;

import com.e1c.langtool.TranslationSource;

import java.util.Collection;
import java.util.function.BiConsumer;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Collects the translatable strings of a {@link TranslationSource}; the owner given with each string is the md
 * object that holds it or the module file.
 */
public interface IFeatureValueCollectingService
{
    /** Whether strings can be collected from the object (md objects and .mdo/.bsl files of V8 projects). */
    boolean hasCollector(Object object);

    Collection<FeatureValueCollector> createCollectors(TranslationSource source, ICollectingParameters parameters,
        BiConsumer<Object, FeatureValue> addAction);

    void forEachCollected(TranslationSource source, ICollectingParameters parameters, IProgressMonitor monitor,
        BiConsumer<Object, FeatureValue> addAction);
}
