package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com._1c.g5.v8.dt.refactoring.core.IRefactoringOperation;
import com._1c.g5.v8.dt.refactoring.core.IRefactoringPostProcessor;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Remove all old feature Ids and translations that participate in the refactoring under
 * <code>IRefactoringPostProcessor.postProcess()</code> stage.
 */
public class RemoveEObjectTranslationsOperation
    implements IRefactoringOperation, IRefactoringPostProcessor
{
    private final Set<FeatureValue> objectFeatures;
    private final List<TranslateLanguage> interfaceLanguages;
    private final Collection<ITranslationStorageProvider.Storage> storages;

    /**
     * Constructor.
     * 
     * @param objectFeatures Object feature values, must not be {@code null}.
     * @param interfaceLanguages Interface languages, must not be {@code null}.
     * @param storages Storages, must not be {@code null}.
     */
    public RemoveEObjectTranslationsOperation(Set<FeatureValue> objectFeatures,
        List<TranslateLanguage> interfaceLanguages, Collection<ITranslationStorageProvider.Storage> storages)
    {
        this.objectFeatures = objectFeatures;
        this.interfaceLanguages = interfaceLanguages;
        this.storages = storages;
    }

    /**
     * Does nothing.
     */
    @Override
    public void perform()
    {
        // Do nothing
    }

    /**
     * This method clears translations related to
     * all old feature Ids represented by this object for all languages
     * under <code>IRefactoringPostProcessor.postProcess()</code> stage.
     */
    @Override
    public void postProcess()
    {
        if (storages.isEmpty() || interfaceLanguages == null || objectFeatures.isEmpty())
            return;
        for (var storage : storages)
        {
            for (var feature : objectFeatures)
            {
                if (V8UiPlugin.getDefault().isDebugging())
                {
                    V8UiPlugin.logInfo("Clearing feature " + feature); //$NON-NLS-1$
                }
                for (var language : interfaceLanguages)
                {
                    storage.removeTranslation(feature, language, true);
                }
            }
        }
    }
}
