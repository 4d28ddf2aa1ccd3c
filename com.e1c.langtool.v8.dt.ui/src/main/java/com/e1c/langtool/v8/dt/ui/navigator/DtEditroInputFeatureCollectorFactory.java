/*
 * Bridges DT editor inputs to the collecting service. An input qualifies only when it carries a
 * non-null model for which the service reports a collector. Its collectors are then built from
 * that model's translation source.
 */
package com.e1c.langtool.v8.dt.ui.navigator;

import com._1c.g5.v8.dt.ui.editor.input.DtEditorInput;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.FeatureCollectorFactory;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.FeatureValueCollector;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.util.Set;
import java.util.function.BiConsumer;

/***
 * Factory for collect features from {@link DtEditorInput}
 */
public class DtEditroInputFeatureCollectorFactory implements FeatureCollectorFactory {
    /**
     * Injected collecting service that both decides support and builds collectors, so it must be
     * injected before either method is called.
     */
    @Inject
    private IFeatureValueCollectingService collectingService;

	@Override
	public boolean isSupport(Object object) {
        // All three checks must hold, and the short-circuit order keeps a null model from ever
        // reaching hasCollector.
        if (object instanceof DtEditorInput
                && ((DtEditorInput) object).getModel() != null
                && this.collectingService.hasCollector(((DtEditorInput) object).getModel())) {
            return true;
        }
        return false;
	}

	@Override
	public Set<FeatureValueCollector> createCollectors(Object object, ICollectingParameters parameters,
                                                       BiConsumer<Object, FeatureValue> addAction) {
        // Rechecks support so the cast below cannot fail; the service result is copied into a new
        // mutable HashSet.
        if (isSupport(object)) {
        	TranslationSource source = TranslationUtils.getTranslationSource(((DtEditorInput) object).getModel());
            return Sets.newHashSet(this.collectingService.createCollectors(source, parameters, addAction));
        }
		// Unsupported input yields null rather than an empty set, so callers must check for it.
		return null;
	}

}
