/*
 * Bridges Eclipse file editor inputs to the collecting service. Support depends only on whether
 * the service reports a collector for the input's workspace file. Collectors are created from that
 * file's translation source. Callers should call isSupport first, because createCollectors rejects
 * other input types by throwing.
 */
package com.e1c.langtool.v8.dt.ui.navigator;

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

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.ui.IFileEditorInput;

/***
 * Factory for collect features from {@link IFileEditorInput}
 */
public class FileEditorInputFeatureCollectorFactory implements FeatureCollectorFactory {
    /**
     * Injected service that decides support and creates the collectors; it must be set before
     * either method runs.
     */
    @Inject
    private IFeatureValueCollectingService collectingService;

	@Override
	public boolean isSupport(Object object) {
		// Non-file inputs are rejected before the cast; the file itself goes to hasCollector
		// without a null check.
		if (!(object instanceof IFileEditorInput)) {
            return false;
		}
        IFile file = ((IFileEditorInput) object).getFile();
        return this.collectingService.hasCollector(file);
	}

	@Override
	public Set<FeatureValueCollector> createCollectors(Object object, ICollectingParameters parameters,
                                                       BiConsumer<Object, FeatureValue> addAction) {
		// Unlike isSupport, this throws an IllegalArgumentException for any other object type, and
		// it does not call hasCollector again.
		Assert.isLegal(object instanceof IFileEditorInput, "Object must be IFileEditorInput"); //$NON-NLS-1$
        IFile file = ((IFileEditorInput) object).getFile();
        TranslationSource source = TranslationUtils.getTranslationSource(file);
        // The service result is copied into a new HashSet, so duplicates collapse and the caller
        // owns the returned set.
        return Sets.newHashSet(this.collectingService.createCollectors(source, parameters, addAction));
	}
}
