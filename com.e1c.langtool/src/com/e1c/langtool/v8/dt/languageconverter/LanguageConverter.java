/*
 * Converts chosen configuration languages into translate languages. It builds V8TranslateLanguage
 * copies keyed by language code and saves them into the target project, writing a dependent
 * manifest when the target is another project whose parent is not the source. If asked, it then
 * copies each collected string's text in those languages into a storage. Unless told to keep them,
 * it removes the languages and their texts from the configuration inside a BM task, and finally
 * registers the new languages for the source project.
 */
package com.e1c.langtool.v8.dt.languageconverter;

import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.internal.sync.OwnerTexts;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.util.LanguageUtil;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Converts configuration languages into translate languages held by the target project (the source or a dependent
 * project of it); optionally exports every string's text in them into a storage; then removes the languages and
 * their texts from the source configuration.
 */
public class LanguageConverter
{
    public static LanguageConverter create()
    {
        return new LanguageConverter();
    }

    /** Converts the languages (never the default one); {@code keepInConfiguration} leaves them in the configuration. */
    public void convertLanguage(IProject source, Set<Language> languages, IProject target, boolean exportToStorage,
        StorageID targetStorage, boolean keepInConfiguration, IProgressMonitor monitor)
    {
        Configuration configuration = V8Projects.getConfiguration(source);
        Map<String, V8TranslateLanguage> converted = new LinkedHashMap<>();
        for (Language language : configuration.getLanguages())
        {
            // A language qualifies when its name equals the name of one in the set (so languages
            // are compared by name, not identity), it is not the default, is not already a
            // translate language, and has a code. For example, with the set {English, German}, a
            // German language with no code is skipped.
            if (languages.stream().anyMatch(l -> l.getName().equals(language.getName()))
                && language != configuration.getDefaultLanguage() && !(language instanceof V8TranslateLanguage)
                && language.getLanguageCode() != null)
            {
                V8TranslateLanguage translateLanguage = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
                LanguageUtil.copyLanguageContent(language, translateLanguage);
                translateLanguage.setOption(TranslationOption.INTERFACE_ONLY);
                // LinkedHashMap keeps configuration order; a later language with the same code
                // replaces an earlier one.
                converted.put(language.getLanguageCode(), translateLanguage);
            }
        }
        // If nothing qualifies, nothing is saved, exported, removed or registered.
        if (converted.isEmpty())
        {
            return;
        }
        TranslateLanguageManifest.saveAll(target, converted.values(), monitor);
        // No manifest is written when the target is the source itself or already has the source as
        // its parent.
        if (!source.equals(target) && !source.equals(DependentManifestUtils.getParentProject(target)))
        {
            DependentManifestUtils.writeManifest(source, target, monitor);
        }
        // Export needs both the flag and a storage id.
        if (exportToStorage && targetStorage != null)
        {
            Storage storage = CorePlugin.getService(ITranslationStorageManager.class).getStorage(source, targetStorage);
            // Collects interface strings of the configuration, its child objects, sub-resources
            // and computed strings, and continues after the first error so that one failing object
            // does not end the export.
            CorePlugin.getService(IFeatureValueCollectingService.class).forEachCollected(
                TranslationUtils.getTranslationSource(configuration), CollectingParameters.builder().collectInterface()
                    .collectChildObjects().collectSubResources().collectComputedStrings().continueAfterFirstError()
                    .build(),
                monitor, (owner, value) -> converted.forEach((code, language) -> {
                    // Each converted code is tried for every collected value; the text is read
                    // from the owner for that key and code, and null or empty texts are not
                    // written.
                    String text = OwnerTexts.getText(owner, value.getKey(), code);
                    if (text != null && !text.isEmpty())
                    {
                        storage.setTranslation(value, language, text, false);
                    }
                }));
            // The storage is saved once, after every value has been visited.
            storage.save();
        }
        // This runs after the export, so the texts still exist in the configuration when they are
        // read.
        if (!keepInConfiguration)
        {
            removeFromConfiguration(source, converted.keySet());
        }
        // Registration happens whether the languages were kept or removed.
        CorePlugin.getService(ITranslatingProjectManager.class).register(source, converted.values());
    }

    /** Removes the languages and every text in them from the project's md objects, through a BM task. */
    private static void removeFromConfiguration(IProject source, Set<String> codes)
    {
        CorePlugin.getService(IBmModelManager.class).getModel(source).getGlobalContext()
            .execute(new AbstractBmTask<Void>("Convert languages") //$NON-NLS-1$
            {
                @SuppressWarnings("unchecked")
                @Override
                public Void execute(IBmTransaction transaction, IProgressMonitor monitor)
                {
                    // The configuration is fetched again inside the transaction, so the edits are
                    // made on the transaction's objects.
                    Configuration configuration = (Configuration)transaction.getTopObjectByFqn("Configuration"); //$NON-NLS-1$
                    // Matches by code; the default language is never removed.
                    configuration.getLanguages().removeIf(language -> codes.contains(language.getLanguageCode())
                        && language != configuration.getDefaultLanguage());
                    // All objects are gathered first so that the contents tree is not being walked
                    // while map entries are removed from it.
                    List<EObject> objects = new ArrayList<>();
                    configuration.eResource().getResourceSet().getAllContents().forEachRemaining(object -> {
                        // getAllContents also yields resources, so only EObjects are kept.
                        if (object instanceof EObject)
                        {
                            objects.add((EObject)object);
                        }
                    });
                    for (EObject object : objects)
                    {
                        for (EStructuralFeature feature : object.eClass().getEAllStructuralFeatures())
                        {
                            // Only features that McoreFeatureSettings marks as interface features
                            // are changed; their values are treated as maps from language code to
                            // text.
                            if (McoreFeatureSettings.INSTANCE.isInterfaceFeature(feature))
                            {
                                // Removes each converted code from the map; a code that is absent
                                // has no effect.
                                codes.forEach(((EMap<String, String>)object.eGet(feature))::removeKey);
                            }
                        }
                    }
                    return null;
                }
            });
    }
}
