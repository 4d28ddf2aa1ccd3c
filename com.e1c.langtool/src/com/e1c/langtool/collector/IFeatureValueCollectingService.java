package com.e1c.langtool.collector;

import com.e1c.langtool.TranslationSource;

import java.util.Collection;
import java.util.function.BiConsumer;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Collects the translatable strings ({@link FeatureValue}s) of a {@link TranslationSource}.
 * <p>
 * For an md object it gives: its multilingual features (the {@code EMap<String,String>} features such as the
 * synonym; key = capitalized feature name, value = entry of the project's default language) when
 * {@link ICollectingParameters#isCollectInterface()}; its name (key {@code Name}) when
 * {@link ICollectingParameters#isCollectModel()}; the same for the contained md objects, keyed by the path from
 * the top object ({@code Attribute.Price.Synonym}), when {@link ICollectingParameters#isCollectChildObjects()};
 * the top objects a configuration or subsystem refers to, each with its own resource id and keys, when
 * {@link ICollectingParameters#isCollectSubResources()}; the {@code NStr} literals of the {@code .bsl} files in
 * the top object's folder (resource id = the module path, key {@code NStr.<n>}, n counting the module's
 * {@code NStr} calls from 1, value = the default language's part) when
 * {@link ICollectingParameters#isCollectComputedStrings()}. Strings covered by a {@code .transignore} rule are
 * skipped. The owner passed to the action is the md object that holds the string, or the module file.
 */
public interface IFeatureValueCollectingService
{
    /**
     * @param object an md object, a {@code .mdo}/{@code .bsl} file, or a {@link TranslationSource}
     * @return whether strings can be collected from it (md objects and module/metadata files of V8 projects)
     */
    boolean hasCollector(Object object);

    /**
     * Creates collectors that do the collecting when run.
     *
     * @param source the source, may be {@code null} (gives no collectors)
     * @param parameters what to collect
     * @param addAction receives the owner and each collected string
     * @return the collectors, never {@code null}
     */
    Collection<FeatureValueCollector> createCollectors(TranslationSource source, ICollectingParameters parameters,
        BiConsumer<Object, FeatureValue> addAction);

    /**
     * Collects at once.
     *
     * @param source the source, may be {@code null} (collects nothing)
     * @param parameters what to collect
     * @param monitor the progress monitor, may be {@code null}
     * @param addAction receives the owner and each collected string
     */
    void forEachCollected(TranslationSource source, ICollectingParameters parameters, IProgressMonitor monitor,
        BiConsumer<Object, FeatureValue> addAction);
}
