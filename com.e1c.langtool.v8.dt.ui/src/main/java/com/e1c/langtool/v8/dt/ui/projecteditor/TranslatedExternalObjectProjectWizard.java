/*
 * Sets up a wizard that adds a new external-object translated project to the settings being
 * edited. init stores the editing context, flags the wizard as new and creates a fresh
 * external-object model. It then rebuilds the attribute map from that model. When the page is
 * built, the wizard asks the V8 project manager whether the edited external object has a parent
 * project, and passes the answer to the page as its require-base-project flag.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectFactory;
import com.google.inject.Inject;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.resources.IProject;

public class TranslatedExternalObjectProjectWizard extends AbstractTranslatedDependentProjectWizard
{
    private final IV8ProjectManager v8ProjectManager;
    
    private final ITranslatingProjectManager translatingProjectManager;
    
    @Inject
    public TranslatedExternalObjectProjectWizard(ITranslatingProjectManager translatingProjectManager,
        IResourceLookup resourceLookup, IV8ProjectManager v8ProjectManager)
    {
        super(resourceLookup);
        this.translatingProjectManager = translatingProjectManager;
        this.v8ProjectManager = v8ProjectManager;
    }
    
    /**
     * The attribute map is rebuilt only after setProject, so the page binds to the freshly created
     * model and not to any earlier one.
     */
    @Override
    public void init(ISettingsEditingContext editingContext)
    {
        setEditingContext(editingContext);
        isNew = true;
        setProject(V8TranslatedProjectFactory.eINSTANCE.createV8TranslatedExternalObjectProject());
        updateAttributeMap(getProject());
    }
    
    @Override
    protected TranslatedProjectWizardPage createTranslatedProjectWizardPage(IObservableMap<Object, Object> attributesMap)
    {
        IProject project = getEditingContext().getProject();
        // The cast expects the manager to return an IExternalObjectProject for the edited project;
        // a null result fails on the next line, and another type fails here.
        IExternalObjectProject v8Project = (IExternalObjectProject)v8ProjectManager.getProject(project);
        // A parent project makes the page offer base project names; without one the page receives
        // false and offers none.
        if (v8Project.getParentProject() != null)
        {
            return new TranslatedExternalObjectProjectWizardPage(attributesMap, translatingProjectManager, true);
        }
        return new TranslatedExternalObjectProjectWizardPage(attributesMap, translatingProjectManager, false);
    }
    

    /**
     * Produces the same model type that init creates, so both creation paths yield an
     * external-object translated project.
     */
    @Override
    protected V8TranslatedProject createTranslatedProject()
    {
        return V8TranslatedProjectFactory.eINSTANCE.createV8TranslatedExternalObjectProject();
    }
}
