package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.google.inject.Inject;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.ui.refactoring.ui.IRenameElementContext;

/**
 * Rename participant for elements of BSL modules renamed in an Xtext editor: when the module's project translates
 * and translation refactoring is on, the strings of the module are collected before the rename
 * ({@link XtextPreChange}) and their translations move to the renamed strings after it ({@link XtextPostChange}).
 * The participant is given the {@link IRenameElementContext} of the Xtext rename refactoring.
 */
public class XtextRenameParticipant
    extends RenameParticipant
{
    private static final String BSL_EXTENSION = "bsl"; //$NON-NLS-1$

    /** Translating project manager. */
    @Inject
    private ITranslatingProjectManager translatingProjectManager;

    /** Translation storage settings manager. */
    @Inject
    private IStorageSettingsManager storageSettingsManager;

    /** Translation storage manager. */
    @Inject
    private ITranslationStorageManager storageManager;

    /** Feature values collecting service. */
    @Inject
    private IFeatureValueCollectingService collectingService;

    /** State shared by the pre-change and the post-change. */
    private XtextChangeSharedState sharedState;

    @Override
    protected boolean initialize(Object element)
    {
        sharedState = null;
        if (!(element instanceof IRenameElementContext) || Util.isCalledFromComparisonManager())
        {
            return false;
        }
        IRenameElementContext renameContext = (IRenameElementContext)element;
        URI resourceUri = renameContext.getContextResourceURI();
        XtextEditor xtextEditor = Util.getXtextEditor(renameContext.getTriggeringEditor());
        if (xtextEditor == null || resourceUri == null || !BSL_EXTENSION.equals(resourceUri.fileExtension()))
        {
            return false;
        }
        IProject project = getProject(xtextEditor, resourceUri);
        if (project == null || !Util.isTranslationRefactoringEnabled(project))
        {
            return false;
        }
        ITranslatingProject translatingProject = translatingProjectManager.getProject(project);
        if (translatingProject == null || !translatingProject.isTranslating())
        {
            return false;
        }
        List<TranslateLanguage> languages = translatingProject.getInterfaceLanguages();
        List<Storage> storages = Util.getProjectStorages(project, storageSettingsManager, storageManager);
        if (storages.isEmpty())
        {
            return false;
        }
        sharedState = new XtextChangeSharedState(resourceUri, xtextEditor, languages, storages, collectingService);
        return true;
    }

    @Override
    public String getName()
    {
        return Messages.XtextRenameParticipant_Name;
    }

    @Override
    public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context)
        throws OperationCanceledException
    {
        return new RefactoringStatus();
    }

    /**
     * Returns the change that collects the module's strings before the rename.
     */
    @Override
    public Change createPreChange(IProgressMonitor pm)
        throws CoreException, OperationCanceledException
    {
        return sharedState == null ? null : new XtextPreChange(sharedState);
    }

    /**
     * Returns the change that moves the translations to the renamed strings after the rename.
     */
    @Override
    public Change createChange(IProgressMonitor pm)
        throws CoreException, OperationCanceledException
    {
        return sharedState == null ? null : new XtextPostChange(sharedState);
    }

    private static IProject getProject(XtextEditor xtextEditor, URI resourceUri)
    {
        IResource resource = xtextEditor.getResource();
        if (resource != null)
        {
            return resource.getProject();
        }
        if (resourceUri.isPlatformResource() && resourceUri.segmentCount() > 1)
        {
            return ResourcesPlugin.getWorkspace().getRoot().getProject(URI.decode(resourceUri.segment(1)));
        }
        return null;
    }
}
