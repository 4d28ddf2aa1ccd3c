package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupport;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.v8.dt.sync.EmfObjectProvider;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Object shared state.
 */
public class ObjectChangeSharedState
{
    /** Object. */
    private final EObject object;

    /** Object is top object flag. */
    private final boolean isTopObject;

    /** Object owner. */
    private final IBmObject owner;

    /** Object reference. */
    private final EReference reference;

    /** Target languages. */
    private final List<TranslateLanguage> languages;

    /** Target storages. */
    private final Collection<ITranslationStorageProvider.Storage> storages;

    /** Feature values collecting service. */
    private final IFeatureValueCollectingService collectingService;

    /** Project file system support. */
    private final IProjectFileSystemSupport fileSystemSupport;

    /** EMF object provider. */
    private final EmfObjectProvider emfObjectProvider;

    /** Feature values. */
    private Set<FeatureValue> featureValues;

    /**
     * Constructor.
     * 
     * @param object Object to process, must not be {@code null}.
     * @param isTopObject {@code true} if the object is a top object.
     * @param owner Object owner, may be {@code null} if not set.
     * @param reference Object reference, may be {@code null} if not set.
     * @param languages Translation languages, must not be {@code null}.
     * @param storages Target storages, must not be {@code null}.
     * @param collectingService Feature values collecting service, must not be {@code null}.
     * @param fileSystemSupport Project file system support, must not be {@code null}.
     * @param emfObjectProvider EMF object provider, must not be {@code null}.
     */
    public ObjectChangeSharedState(EObject object, boolean isTopObject,
        IBmObject owner, EReference reference, List<TranslateLanguage> languages,
        Collection<ITranslationStorageProvider.Storage> storages,
        IFeatureValueCollectingService collectingService, IProjectFileSystemSupport fileSystemSupport,
        EmfObjectProvider emfObjectProvider)
    {
        this.object = object;
        this.isTopObject = isTopObject;
        this.owner = owner;
        this.reference = reference;
        this.languages = languages;
        this.storages = storages;
        this.collectingService = collectingService;
        this.featureValues = null;
        this.fileSystemSupport = fileSystemSupport;
        this.emfObjectProvider = emfObjectProvider;
    }

    /**
     * Returns {@code true} if the object is a top object.
     * 
     * @return {@code true} if the object is a top object, {@code false} otherwise.
     */
    public boolean isTopObject()
    {
        return isTopObject;
    }

    /**
     * Returns object to process.
     * 
     * @return Object to process.
     */
    public EObject getObject()
    {
        return object;
    }

    /**
     * Returns object owner.
     * 
     * @return Object owner, may be {@code null} if not set.
     */
    public IBmObject getOwner()
    {
        return owner;
    }

    /**
     * Returns object reference.
     * 
     * @return Object reference, may be {@code null} if not set.
     */
    public EReference getReference()
    {
        return reference;
    }

    /**
     * Returns target translation languages.
     * 
     * @return Target translation languages.
     */
    public List<TranslateLanguage> getLanguages()
    {
        return languages;
    }

    /**
     * Returns target storages.
     * 
     * @return Target storages.
     */
    public Collection<ITranslationStorageProvider.Storage> getStorages()
    {
        return storages;
    }

    /**
     * Returns feature values collecting service.
     * 
     * @return Feature values collecting service.
     */
    public IFeatureValueCollectingService getCollectingService()
    {
        return collectingService;
    }

    /**
     * Returns feature values.
     * 
     * @return Feature values, may be {@code null} if not set.
     */
    public Set<FeatureValue> getFeatureValues()
    {
        return featureValues;
    }

    /**
     * Sets feature values.
     * 
     * @param featureValues Feature values.
     */
    public void setFeatureValues(Set<FeatureValue> featureValues)
    {
        this.featureValues = featureValues;
    }

    /**
     * Returns project file system support.
     * 
     * @return Project file system support.
     */
    public IProjectFileSystemSupport getFileSystemSupport()
    {
        return fileSystemSupport;
    }

    /**
     * Returns EMF object provider.
     * 
     * @return EMF object provider.
     */
    public EmfObjectProvider getEmfObjectProvider()
    {
        return emfObjectProvider;
    }
}
