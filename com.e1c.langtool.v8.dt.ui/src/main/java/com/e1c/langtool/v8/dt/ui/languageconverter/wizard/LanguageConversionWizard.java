/*
 * Hosts the single settings page and runs the conversion when the user finishes. init must be
 * called before addPages, because addPages passes the source project, the chosen languages and the
 * shared export flag and storage holder into the page. In performFinish a target project that is
 * missing or closed is first created or opened in one container run and, if it differs from the
 * source, given a dependent nature and builder; the conversion then runs in a second run. A
 * failure in either run opens an error dialog and keeps the wizard open.
 */
package com.e1c.langtool.v8.dt.ui.languageconverter.wizard;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.ui.ExecutionErrorDialog;
import com.e1c.langtool.v8.dt.languageconverter.LanguageConverter;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.ide.undo.CreateProjectOperation;
import org.eclipse.ui.ide.undo.WorkspaceUndoUtil;

/**
 * Language conversion wizard
 */
public class LanguageConversionWizard extends Wizard {
    private IProject project;
    private Set<Language> selectedLanguages;
    /**
     * Holders shared with the page: export starts on and no storage is chosen until the page picks
     * one.
     */
    private AtomicBoolean exportTranslationsToStorage = new AtomicBoolean(true);
    private AtomicReference<StorageID> targetStorageId = new AtomicReference<>();

    /**
     * A provider, so each page instance comes from the injector with its injected fields set.
     */
    @Inject
    private Provider<LanguageConversionSettingsWizardPage> mainPageProvider;
    
    private LanguageConversionSettingsWizardPage mainPage;
    private LanguageConverter languageConverter;
    
    /**
     * Create new instance
     */
    protected LanguageConversionWizard() {
        setNeedsProgressMonitor(true);
    }

    @Override
    public void addPages() {
        super.addPages();
        mainPage = mainPageProvider.get();
        // The page must be initialized before it is added, since createControl reads these values.
        mainPage.init(project, selectedLanguages, exportTranslationsToStorage, targetStorageId);
        addPage(mainPage);
    }

    @Override
    public boolean canFinish() {
        // Finish depends only on the single settings page.
        return mainPage.isPageComplete();
    }
    
    @Override
    public boolean performFinish() {
        try {
            IProject target = mainPage.getTargetProject();
            // Not accessible means the project is missing or closed; an accessible project skips
            // this block and goes straight to conversion.
            if (!target.isAccessible()) {
                URI location = null;
                // A null location lets the new project use the default workspace location.
                if (!mainPage.useDefaults()) {
                    location = mainPage.getLocationURI();
                }
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                IProjectDescription description = workspace.newProjectDescription(target.getName());
                description.setLocationURI(location);
                IRunnableWithProgress op = monitor -> {
                    try {
                        if (target.exists() && !target.isOpen()) {
                            target.open(monitor);
                        } else if (!target.exists()) {
                            CreateProjectOperation createOperation =
                                    new CreateProjectOperation(description,
                                            Messages.LanguageConversionWizard_Create_new_project);
                            createOperation.execute(monitor, WorkspaceUndoUtil.getUIInfoAdapter(getShell()));
                        }
                        // The nature and builder are added only when the target was opened or
                        // created here and differs from the source project.
                        if (!project.equals(target)) {
                            addNature(target, "com.e1c.langtool.v8.dt.resourcestorage.dependentProjectNature"); //$NON-NLS-1$
                            addBuilderIfNotExist(target,
                                    "com.e1c.langtool.v8.dt.resourcestorage.dependentTranslationBuilder"); //$NON-NLS-1$
                        }
                    } catch (CoreException | ExecutionException e) {
                        // Wrapped so the container's run rethrows it, and the catch below shows it
                        // in the error dialog.
                        throw new InvocationTargetException(e);
                    }
                };
                // Forked and cancelable, so cancelling throws InterruptedException.
                getContainer().run(true, true, op);
            }
            // Reads the holders only now, so the conversion gets the last values set on the page.
            getContainer().run(true, true, monitor -> {
                languageConverter
                        .convertLanguage(project, selectedLanguages, target, exportTranslationsToStorage.get(),
                                targetStorageId.get(), false, monitor);
            });
        } catch (InvocationTargetException e) {
            ExecutionErrorDialog.openError(getShell(), Messages.LanguageConversionWizard_Conversion_failed, e);
            return false;
        } catch (InterruptedException e) {
            // do nothing
        }
        return true;
    }

    /**
     * Initialize wizard
     * 
     * @param project Source project
     * @param selectedLanguages Languages selected for conversion
     */
    public void init(IProject project, Set<Language> selectedLanguages) {
        this.project = project;
        this.selectedLanguages = selectedLanguages;
        
        // The fields are assigned before the checks; a null argument makes Assert throw.
        Assert.isNotNull(project, "Project shall not be NULL"); //$NON-NLS-1$
        Assert.isNotNull(selectedLanguages, "Languages set shall not be null"); //$NON-NLS-1$
        
        setWindowTitle(Messages.LanguageConversionWizard_WindowTitle);
        
        // The converter is made here, so performFinish works only after init has been called.
        languageConverter = LanguageConverter.create();
    }
    
    /**
     * Add nature to project
     * @param project
     * @param natureId
     * @throws CoreException
     */
    private void addNature(IProject project, String natureId) throws CoreException {
        IProjectDescription desc = project.getDescription();
        String[] prevNatures = desc.getNatureIds();
        
        // Returns early so calling it twice leaves one copy of the nature.
        boolean isExist = Arrays.stream(prevNatures).anyMatch(natureId::equals);
        if (isExist) {
            return;
        }
        String[] newNatures = new String[prevNatures.length + 1];
        System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
        // Appends the new nature after the existing ones; for example [a, b] becomes [a, b,
        // natureId].
        newNatures[prevNatures.length] = natureId;
        desc.setNatureIds(newNatures);
        project.setDescription(desc, new NullProgressMonitor());
    }
    
    private void addBuilderIfNotExist(final IProject project, final String builderId)
            throws CoreException {
      IProjectDescription desc = project.getDescription();
      ICommand[] commands = desc.getBuildSpec();

      // Stops if a builder with that name is already in the build spec, so the builder is added at
      // most once.
      for (int i = 0; i < commands.length; ++i)
        if (commands[i].getBuilderName().equals(builderId)) {
          return;
        }

      ICommand command = desc.newCommand();
      command.setBuilderName(builderId);
      ICommand[] nc = new ICommand[commands.length + 1];
      // Append it after the existing builders.
      System.arraycopy(commands, 0, nc, 0, commands.length);
      // The new builder goes last, so it runs after every existing builder.
      nc[commands.length] = command;
      desc.setBuildSpec(nc);
      project.setDescription(desc, null);
    }

}
