/*
 * Holds what a pair of Xtext refactoring changes share: the context resource URI, the editor,
 * target languages, translation storages and the collecting service, all fixed at construction,
 * plus one mutable set of feature values. XtextPreChange writes that set and XtextPostChange reads
 * it, so both must be built on the same instance for translations to be moved.
 */
package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.ui.editor.XtextEditor;

public class XtextChangeSharedState
{

    private final URI contextResourceURI;
    private final XtextEditor xtextEditor;
    private final List<TranslateLanguage> languages;
    private final Collection<Storage> storages;
    private final IFeatureValueCollectingService collectingService;

    /**
     * Snapshot of feature values taken before the edit; null until XtextPreChange.perform stores
     * one.
     */
    private Set<FeatureValue> featureValues;

    public XtextChangeSharedState(URI contextResourceURI, XtextEditor xtextEditor,
            List<TranslateLanguage> languages, Collection<Storage> storages,
            IFeatureValueCollectingService collectingService)
    {
        this.contextResourceURI = contextResourceURI;
        this.xtextEditor = xtextEditor;
        this.languages = languages;
        this.storages = storages;
        this.collectingService = collectingService;
        // Starts with no snapshot, so an XtextPostChange performed before any pre change finds
        // null and moves no translations.
        setFeatureValues(null);
    }

    public URI getContextResourceURI()
    {
        return contextResourceURI;
    }

    public XtextEditor getXtextEditor()
    {
        return xtextEditor;
    }

    public List<TranslateLanguage> getLanguages()
    {
        return languages;
    }

    public Collection<Storage> getStorages()
    {
        return storages;
    }

    public IFeatureValueCollectingService getCollectingService()
    {
        return collectingService;
    }

    public Set<FeatureValue> getFeatureValues()
    {
        return featureValues;
    }

    public void setFeatureValues(Set<FeatureValue> featureValues)
    {
        this.featureValues = featureValues;
    }

}
