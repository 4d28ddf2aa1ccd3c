/*
 * Runs a wizard that creates a new translated-project settings entry or edits an existing one. One
 * of the init overloads must run first: it sets the editing context, the isNew flag and the
 * project, and it copies the project's attributes into attributesMap, which is the state the page
 * binds to. performFinish writes that map back into the project, rebuilds its interface language
 * names, and adds the project to the context's translated project settings or updates it there.
 * When the workbench opens it as a new-project wizard, it also saves the context under a progress
 * monitor.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.md.ui.navigator.adapters.CommonNavigatorAdapter;
import com._1c.g5.v8.dt.navigator.adapters.IndexedTopObjectCollectionNavigatorAdapterBase;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.ui.ExecutionErrorDialog;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectFactory;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class TranslatedProjectWizard extends AbstractSettingsWizard implements INewWizard
{
    
    @Inject
    public TranslatedProjectWizard(IResourceLookup resourceLookup)
    {
        // Uses FEATURES, so the base class copies the name, default language name and script
        // variant between the project and the map.
        this(FEATURES, resourceLookup);
    }

    public TranslatedProjectWizard(EStructuralFeature[] features, IResourceLookup resourceLookup)
    {
        super(features);
        // A null lookup fails here with a NullPointerException. The lookup is used only when the
        // workbench init resolves a project from a model-object selection.
        this.resourceLookup = Preconditions.checkNotNull(resourceLookup);
    }

    private IResourceLookup resourceLookup;
    
    private V8TranslatedProject project;
    
    private static final EStructuralFeature[] FEATURES = new EStructuralFeature[] {
        V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__NAME,
        V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME,
        V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT,
    };

    /**
     * Key for the interface languages in attributesMap. It is not one of FEATURES, so
     * updateAttributeMap and performFinish handle it by hand.
     */
    public static final String INTERFACE_LANGUAGES = "interface_languages"; //$NON-NLS-1$

    /**
     * Chooses between add and update on finish.
     */
    protected boolean isNew;

    /**
     * Only the workbench init sets this. After either other init, saving the context is left to
     * the caller.
     */
    private boolean saveContextOnFinish = false;
    
    /**
     * Edit mode, where performFinish changes this same project object in place.
     */
    public void init(ISettingsEditingContext editingContext, V8TranslatedProject project)
    {
        setEditingContext(editingContext);
        isNew = false;
        setProject(project);
        updateAttributeMap(project);
    }
    
    public void init(ISettingsEditingContext editingContext)
    {
        setEditingContext(editingContext);
        isNew = true;
        // Builds a fresh project that reaches the settings only when performFinish adds it.
        setProject(V8TranslatedProjectFactory.eINSTANCE.createV8TranslatedProject());
        updateAttributeMap(getProject());
    }
    
    @Override
    public void addPages()
    {
        TranslatedProjectWizardPage page = createTranslatedProjectWizardPage(attributesMap);
        addPage(page);
    }

    protected TranslatedProjectWizardPage createTranslatedProjectWizardPage(IObservableMap<Object, Object> attributesMap)
    {
        return new TranslatedProjectWizardPage(attributesMap);
    }
    
    @Override
    public boolean performFinish()
    {
        updateObject(project);
        
        // The set can hold plain name strings, as updateAttributeMap puts them, or
        // TranslateLanguage objects. Elements of any other type are skipped.
        Set<?> languages = (Set<?>)attributesMap.get(INTERFACE_LANGUAGES);
        
        // The list is cleared and refilled so that it matches the set exactly. For example, {"en",
        // "ru"} gives two names, in the set's iteration order.
        project.getInterfaceLanguageNames().clear();
        languages.forEach(lang -> {
            if (lang instanceof String)
            {
                project.getInterfaceLanguageNames().add((String)lang);                
            } else if (lang instanceof TranslateLanguage)
            {
                TranslateLanguage language = (TranslateLanguage)lang;
                project.getInterfaceLanguageNames().add(language.getName());                
            }
        });
        
        if (isNew)
        {
            getEditingContext().getTranslatedProjectSettings().add(project);
        } else
        {
            getEditingContext().getTranslatedProjectSettings().update(project);
        }
        
        if (saveContextOnFinish)
        {
            try
            {
                // Runs with fork and cancel enabled, so doSave runs on a separate thread while the
                // container shows an indeterminate task.
                getContainer().run(true, true, monitor -> {
                    monitor.beginTask(Messages.TranslateLanguageWizard_Saving_Translate_language, IProgressMonitor.UNKNOWN);
                    getEditingContext().doSave(monitor);
                });
            } catch (InvocationTargetException e)
            {
                V8UiPlugin.logError(e);
                ExecutionErrorDialog.openError(getShell(), "Saving the Translated Project was failed", e); //$NON-NLS-1$
                // Returns true after showing the error, so the wizard closes even though the save
                // failed.
                return true;
            } catch (InterruptedException e)
            {
                // Restores the interrupt flag and returns false, which keeps the wizard open.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        
        return true;
    }

    public V8TranslatedProject getProject()
    {
        return project;
    }

    public void setProject(V8TranslatedProject project)
    {
        this.project = project;
    }

    protected void updateAttributeMap(V8TranslatedProject object)
    {
        super.updateAttributeMap(object);        
        // Copies the names into a new HashSet, so page edits reach the project only in
        // performFinish.
        attributesMap.put(INTERFACE_LANGUAGES, Sets.newHashSet(object.getInterfaceLanguageNames()));
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
        // Set before init(editingContext) runs, so the next finish also saves.
        saveContextOnFinish = true;
        setNeedsProgressMonitor(true);
        Object object = selection.getFirstElement();
        // A selected resource gives its project directly.
        if (object instanceof IResource)
        {
            ISettingsEditingContext editingContext = NewWizardEditingContext.create(((IResource)object).getProject());
            init(editingContext);
        } else
        {
            // Obtain the project from the current selection
            IProject project = null;
            // Otherwise the project comes from the active window's selection, which may be a model
            // object or a navigator node.
            ISelection sel = workbench.getActiveWorkbenchWindow().getSelectionService().getSelection();
            if (sel instanceof IStructuredSelection)
            {
                Object first = ((IStructuredSelection)sel).getFirstElement();
                if (first instanceof EObject)
                {
                    project =
                        resourceLookup.getProject((EObject)first);
                } else if (first instanceof IndexedTopObjectCollectionNavigatorAdapterBase)
                {
                    project = ((IndexedTopObjectCollectionNavigatorAdapterBase<?, ?>)first).getProject();
                } else if (first instanceof CommonNavigatorAdapter)
                {
                    // This adapter's parent, fetched with a null argument, is cast to IProject.
                    project = (IProject)((CommonNavigatorAdapter<?, ?>)first).getParent(null);
                }
            }
            // project stays null when no selection type matches, and it is passed on as it is.
            ISettingsEditingContext editingContext = NewWizardEditingContext.create(project);
            init(editingContext);
        }
    }

}
