/*
 * Sets up an import wizard that generates translation strings for objects selected in a translated
 * project. `init` groups the selection by project and takes the first project that is translated
 * and has a source project. It maps the selected objects to their counterparts in that source
 * project, then creates either a project-wide or an object-level generator. If no project
 * qualifies, `init` stores an error message, so `addPages` shows only a blocker page and
 * `canFinish` refuses. `init` must therefore run before `addPages`.
 */
package com.e1c.langtool.v8.dt.internal.ui.translator.wizard;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatedProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.ui.generatestring.GenerateSettingsWizardPage;
import com.e1c.langtool.ui.generatestring.GenerateTranslationStringsWizard;
import com.e1c.langtool.v8.dt.V8EmfTranslationSource;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.e1c.langtool.v8.dt.translator.TranslatedObjectImportTranslationStrings;
import com.e1c.langtool.v8.dt.translator.TranslatedProjectImportTranslationStrings;
import com.e1c.langtool.v8.dt.translator.V8ObjectID;
import com.e1c.langtool.v8.dt.translator.V8ObjectIdProvider;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class TranslatedObjectImportWizard extends GenerateTranslationStringsWizard implements IImportWizard {
    
    @Inject
    private ITranslatedProjectManager translatedProjectManager;
    
    @Inject
    private V8ObjectIdProvider v8ObjectIdProvider;
    
    @Inject
    private Provider<TranslatedProjectImportTranslationStrings> translatedProjectImportProvider;
    
    @Inject
    private Provider<TranslatedObjectImportTranslationStrings> translatedObjectImportProvider;
    
    @Inject
    private Provider<ImportSettingsWizardPage> settingsPageProvider;
    
    @Inject
    private Provider<V8EmfTranslationSource> v8EmfTranslationSourceProvider;
    
    /**
     * Null means the selection was usable. `init` sets it when no selected project qualifies, and
     * `addPages` and `canFinish` read it to block the wizard.
     */
    private String errorMessage = null;
    
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {

        // An `IProject` picked directly maps to an empty collection, which later selects the
        // project-wide generator.
        Map<IProject, Collection<TranslationSource>> objects = getSelectedObjects(selection);
        // only the first translated project in the selection is imported
        for (Map.Entry<IProject, Collection<TranslationSource>> entry : objects.entrySet()) {
            ITranslatedProject translated = translatedProjectManager.getProject(entry.getKey());
            
            // Projects that are not translated, or whose source project has no workspace project,
            // are passed over.
            if (!translated.isTranslated() || translated.getSourceProject().getProject() == null) {
                continue;
            }
            
            Collection<TranslationSource> sourceObjects = convertToSourceObjects(translated, entry.getValue());
            // For example, if two objects were selected but neither maps into the source project,
            // `sourceObjects` is empty. Without this placeholder, `createGenerator` would pick the
            // project-wide import. The bare `EObject` keeps the object-level generator instead.
            if (!entry.getValue().isEmpty() && sourceObjects.isEmpty()) {
                V8EmfTranslationSource empty = getTranslationSource();
                empty.setObject(EcoreFactory.eINSTANCE.createEObject());
                sourceObjects.add(empty);
            }
            
            // Has no effect if a generator already exists.
            createGenerator(sourceObjects);
            
            // Only the project-wide generator receives the translated project and its interface
            // languages.
            if (generator instanceof TranslatedProjectImportTranslationStrings) {
                ((TranslatedProjectImportTranslationStrings) generator).setTranslatedProject(translated);
                for (TranslateLanguage language : translated.getInterfaceLanguages()) {
                    generator.addLanguage(language);
                }
            }
            // Passes on the source project, not the translated one, together with the mapped
            // objects.
            init(translated.getSourceProject().getProject(), sourceObjects);
            return;
        }
        
        // Reached when nothing qualifies, including a null or empty selection.
        setErrorMessage(Messages.TranslatedObjectImportWizard_Please_select_objects_form_translated_project);
    }

    /**
     * Each selected source is looked up by its `V8ObjectID` in the source project. Sources that
     * are not `EObject`s, have no ID, or resolve to no translation source are dropped. The result
     * is a mutable list so that `init` can add a placeholder to it.
     */
    private Collection<TranslationSource> convertToSourceObjects(ITranslatedProject translated, Collection<TranslationSource> selectedSources) {
        List<TranslationSource> converted = Lists.newArrayList();
        for (TranslationSource source : selectedSources) {
            if (!(source.getSourceObject() instanceof EObject)) {
                continue;
            }
            V8ObjectID id = v8ObjectIdProvider.getId((EObject) source.getSourceObject());
            if (id == null) {
                continue;
            }
            EObject element = v8ObjectIdProvider.getObjectOrProxy(translated.getSourceProject().getProject(), id);
            TranslationSource original = TranslationUtils.getTranslationSource(element);
            if (original != null) {
                converted.add(original);
            }
        }
        return converted;
    }
    
    @Override
    public void addPages() {
        // The blocker page can never be completed or advanced, so the user sees only the error.
        if (getErrorMessage() != null) {
            addPage(new BlockerWizardPage(Messages.TranslatedObjectImportWizard_Cannot_continue, getErrorMessage()));
        } else {
            super.addPages();
        }
    }
    
    @Override
    public boolean canFinish() {
        if (getErrorMessage() != null) {
            return false;
        }
        return super.canFinish();
    }
    
    @Override
    public IDialogSettings getDialogSettings() {
        // Settings live in a section named after this class inside the plugin's settings, and the
        // section is created on first use.
        return DialogSettings.getOrCreateSection(
                V8UiPlugin.getDefault().getDialogSettings(), TranslatedObjectImportWizard.class.getName());
    }
    
    @Override
    protected void createGenerator(Collection<TranslationSource> projectObjects) {
        // Keeps the first generator chosen, so later calls do not replace it.
        if (generator != null) {
            return;
        }
        // An empty collection means the whole project is imported. Otherwise the object-level
        // generator is limited to the given objects.
        if (projectObjects.isEmpty()) {
            generator = translatedProjectImportProvider.get();
        } else {
            generator = translatedObjectImportProvider.get();
            ((TranslatedObjectImportTranslationStrings) generator).setProjectObjects(projectObjects);
        }
    }
    
    @Override
    protected GenerateSettingsWizardPage getSettingsPage() {
        return settingsPageProvider.get();
    }
    
    /**
     * A null selection gives an empty map. Elements that yield no translation source, or whose
     * source has no project, are dropped.
     */
    private Map<IProject, Collection<TranslationSource>> getSelectedObjects(IStructuredSelection selection) {
        Map<IProject, Collection<TranslationSource>> projectSelection = Maps.newHashMap();
        if (selection == null) {
            return projectSelection;
        }
        for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            if (element instanceof IProject) {
                // Checks for an existing entry so that a project chosen after some of its objects
                // keeps those objects.
                Collection<TranslationSource> elements = projectSelection.get(element);
                if (elements == null) {
                    projectSelection.put((IProject) element, Lists.newArrayList());
                }
                continue;
            }
            TranslationSource source = TranslationUtils.getTranslationSource(element);
            if (source == null || source.getProject() == null) {
                continue;
            }
            Collection<TranslationSource> elements = projectSelection.computeIfAbsent(source.getProject(), p -> Lists.newArrayList());
            elements.add(source);
            projectSelection.put(source.getProject(), elements);
        }
        return projectSelection;
    }

    @Override
    protected V8EmfTranslationSource getTranslationSource() {
        return v8EmfTranslationSourceProvider.get();
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
