package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.refactoring.core.IDeleteRefactoringContributor;
import com._1c.g5.v8.dt.refactoring.core.RefactoringOperationDescriptor;
import com._1c.g5.v8.dt.refactoring.core.RefactoringSettings;
import com._1c.g5.v8.dt.refactoring.core.RefactoringStatus;
import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.google.inject.Inject;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Deleting refactoring contributor: before an object of a translating project is deleted, collects its strings
 * (with those of its contained objects, and the module strings of a top object), the project's interface languages
 * and its translation storages, and returns a {@link RemoveEObjectTranslationsOperation} that removes their
 * translations once the object is deleted.
 */
public class DeleteRefactoringContributor
    implements IDeleteRefactoringContributor
{
    /** Resource lookup service. */
    @Inject
    private IResourceLookup resourceLookup;

    /** Configuration provider. */
    @Inject
    private IConfigurationProvider configurationProvider;

    /** Feature values collecting service. */
    @Inject
    private IFeatureValueCollectingService collectingService;

    /** Translating project manager. */
    @Inject
    private ITranslatingProjectManager translatingProjectManager;

    /** Translation storage settings manager. */
    @Inject
    private IStorageSettingsManager storageSettingsManager;

    /** Translation storage manager. */
    @Inject
    private ITranslationStorageManager storageManager;

    /**
     * Returns the operation that removes the translations of the object to delete, or {@code null} when the
     * object's project does not translate or has no storage.
     *
     * @see IDeleteRefactoringContributor#createParticipatingOperation(EObject, RefactoringSettings,
     *      RefactoringStatus)
     */
    @Override
    public RefactoringOperationDescriptor createParticipatingOperation(EObject eObject,
        RefactoringSettings settings, RefactoringStatus status)
    {
        if (eObject == null || Util.isCalledFromComparisonManager())
        {
            return null;
        }
        try
        {
            IProject project = resourceLookup.getProject(eObject);
            if (project == null)
            {
                return null;
            }
            ITranslatingProject translatingProject = translatingProjectManager.getProject(project);
            if (translatingProject == null || !translatingProject.isTranslating())
            {
                return null;
            }
            List<Storage> storages = Util.getProjectStorages(project, storageSettingsManager, storageManager);
            if (storages.isEmpty())
            {
                return null;
            }
            EObject object = eObject;
            if (object.eIsProxy())
            {
                object = EcoreUtil.resolve(object, configurationProvider.getConfiguration(eObject));
            }
            List<TranslateLanguage> languages = translatingProject.getInterfaceLanguages();
            Set<FeatureValue> featureValues = collectFeatureValues(object, languages);
            if (featureValues.isEmpty())
            {
                return null;
            }
            return new RefactoringOperationDescriptor(
                new RemoveEObjectTranslationsOperation(featureValues, languages, storages));
        }
        catch (RuntimeException e)
        {
            V8UiPlugin.logError(e);
            if (status != null)
            {
                status.addWarning(MessageFormat.format(
                    Messages.DeleteRefactoringContributor_Translations_not_removed, String.valueOf(e.getMessage())));
            }
            return null;
        }
    }

    /**
     * Collects the strings that disappear with the object: its own, those of its contained objects and, for a top
     * object, the strings of its modules, whether ignore rules cover them or not. Strings of the objects it refers
     * to are kept.
     */
    private Set<FeatureValue> collectFeatureValues(EObject object, List<TranslateLanguage> languages)
    {
        var builder = CollectingParameters.builder()
            .collectChildObjects()
            .collectModel()
            .collectInterface()
            .setLanguages(new HashSet<>(languages))
            .continueAfterFirstError()
            .collectIgnored();
        if (object instanceof IBmObject && ((IBmObject)object).bmIsTop())
        {
            builder.collectComputedStrings();
        }
        return Util.collectFeatureValues(object, collectingService, builder.build(), new NullProgressMonitor());
    }
}
