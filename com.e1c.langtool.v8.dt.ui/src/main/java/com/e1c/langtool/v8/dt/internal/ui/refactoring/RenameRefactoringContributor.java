package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;
import com._1c.g5.v8.dt.refactoring.core.IRenameRefactoringContributor;
import com._1c.g5.v8.dt.refactoring.core.RefactoringOperationDescriptor;
import com._1c.g5.v8.dt.refactoring.core.RefactoringSettings;
import com._1c.g5.v8.dt.refactoring.core.RefactoringStatus;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.v8.dt.sync.EmfObjectProvider;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.ltk.core.refactoring.Change;

/**
 * Renaming refactoring contributor.
 */
public class RenameRefactoringContributor
    implements IRenameRefactoringContributor
{
    /** Resource lookup service. */
    @Inject
    private IResourceLookup resourceLookup;

    /** File system support component provider. */
    @Inject
    private IProjectFileSystemSupportProvider fileSystemSupportProvider;

    /** Configuration provider. */
    @Inject
    private IConfigurationProvider configurationProvider;

    /** Feature values collecting service. */
    @Inject
    private IFeatureValueCollectingService collectingService;

    /** EMF object provider. */
    @Inject
    private EmfObjectProvider emfObjectProvider;

    /** Translating project manager. */
    @Inject
    private ITranslatingProjectManager translatingProjectManager;

    /** Translation storage settings manager. */
    @Inject
    private IStorageSettingsManager storageSettingsManager;

    /** Translation storage manager. */
    @Inject
    private ITranslationStorageManager storageManager;

    /** Model manager. */
    @Inject
    private IBmModelManager modelManager;

    /** External property manager registry. */
    @Inject
    private IExternalPropertyManagerRegistry externalPropertyManagerRegistry;

    /** Contributed post-change. */
    private ObjectPostChange postChange;

    /**
     * Adds a pre-change for the object to be renamed.
     * Skipped when called from the comparison manager.
     * 
     * @see IRenameRefactoringContributor#createNativePreChanges(EObject, String, RefactoringSettings, RefactoringStatus)
     */
    @Override
    public Collection<Change> createNativePreChanges(EObject eObject, String newName,
        RefactoringSettings refactoringSettings, RefactoringStatus status)
    {
        var project = resourceLookup.getProject(eObject);
        if (!Util.isCalledFromComparisonManager()
            && Util.isTranslationRefactoringEnabled(project))
        {
            var translatingProject = translatingProjectManager.getProject(project);
            if (translatingProject.isTranslating())
            {
                var languages = translatingProject.getInterfaceLanguages();
                var storages = Util.getProjectStorages(project, storageSettingsManager, storageManager);
                if (!storages.isEmpty())
                {
                    // Gather information for managing translation refactoring.
                    // Do not try to perform any of the operations expensive for the CPU here!
                    // The detailed analysis is deferred until the changes are performed.
                    var fileSystemSupport = fileSystemSupportProvider.getProjectFileSystemSupport(project);

                    // Sometimes an EObject may be proxy
                    EObject object;
                    if (eObject.eIsProxy())
                    {
                        var configuration = configurationProvider.getConfiguration(eObject);
                        object = EcoreUtil.resolve(eObject, configuration);
                    }
                    else
                    {
                        object = eObject;
                    }
                    var isTopObject = isTopLevelObject(object);
                    EObject topObject;
                    if (isTopObject)
                    {
                        topObject = object;
                    }
                    else
                    {
                        topObject = getTopObject(object);
                    }
                    if (topObject != null)
                    {
                        var model = modelManager.getModel(project);
                        var externalPropertyManager = externalPropertyManagerRegistry.getExternalPropertyManager(model);
                        var owner = externalPropertyManager.getOwner(eObject, IBmObject.class);
                        var reference = externalPropertyManager.getReference(eObject);

                        var sharedState = new ObjectChangeSharedState(
                            topObject, isTopObject, owner, reference,
                            languages, storages, collectingService, fileSystemSupport, emfObjectProvider);

                        // There are two changes: one performs old feature Ids
                        // and translation collecting, the other performs transplantation.
                        var preChange = new ObjectPreChange(sharedState);
                        postChange = new ObjectPostChange(sharedState);
                        return Collections.singleton(preChange);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds post-change for the object being renamed.
     * 
     * @see IRenameRefactoringContributor#createNativePostChanges(EObject, String, RefactoringSettings, RefactoringStatus)
     */
    @Override
    public Collection<Change> createNativePostChanges(EObject eObject, String newName,
        RefactoringSettings refactoringSettings, RefactoringStatus status)
    {
        var optionalPostChange = this.postChange;
        this.postChange = null;
        if (optionalPostChange != null)
        {
            return Collections.singleton(optionalPostChange);
        }
        return null;
    }

    /**
     * Not supported.
     * 
     * @see IRenameRefactoringContributor#createPreReferenceUpdateParticipatingOperation(IBmObject, RefactoringSettings, RefactoringStatus)
     */
    @Override
    public RefactoringOperationDescriptor createPreReferenceUpdateParticipatingOperation(IBmObject object,
        RefactoringSettings settings, RefactoringStatus status)
    {
        // Do nothing
        return null;
    }

    /**
     * Not supported.
     * 
     * @see IRenameRefactoringContributor#createParticipatingOperation(EObject, RefactoringSettings, RefactoringStatus)
     */
    @Override
    public RefactoringOperationDescriptor createParticipatingOperation(EObject object,
        RefactoringSettings settings, RefactoringStatus status)
    {
        // Do nothing
        return null;
    }

    /**
     * Checks if the object is top level.
     * 
     * @param object a object, must not be {@code null}.
     * @return {@code true} if the object to be renamed is a top object, {@code false} otherwise.
     */
    private boolean isTopLevelObject(EObject object)
    {
        if (object instanceof IBmObject && ((IBmObject)object).bmIsTop())
        {
            return true;
        }
        return false;
    }

    /**
     * Gets the top object by a subobject object passed.
     * 
     * @param object a subobject object, must not be {@code null}.
     * @return a top object for this object or {@code null} on error.
     */
    private EObject getTopObject(EObject object)
    {
        if (object != null)
        {
            var resource = object.eResource();
            if (resource != null)
            {
                var contents = resource.getContents();
                if (contents != null && !contents.isEmpty())
                {
                    return contents.get(0);
                }
            }
        }
        return null;
    }
}
