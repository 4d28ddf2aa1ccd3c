package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Editing context of a wizard opened outside a project editor (File &gt; New): the settings of the given project,
 * saved by the wizard itself. Without a project the context holds detached, empty settings that are not saved.
 */
public final class NewWizardEditingContext
    extends AbstractSettingsEditingContext
{
    private final IProject project;

    private ITranslatedProjectSettings detachedTranslatedProjects;

    private ITranslateLanguageSettings detachedLanguages;

    private IExternalProjectSettings detachedExternalProjects;

    private NewWizardEditingContext(IProject project)
    {
        this.project = project;
    }

    /**
     * Creates a context for the project, with its members injected by the plug-in's injector.
     *
     * @param project the project, may be {@code null}
     * @return the context, never {@code null}
     */
    public static ISettingsEditingContext create(IProject project)
    {
        NewWizardEditingContext context = new NewWizardEditingContext(project);
        V8UiPlugin.getDefault().getInjector().injectMembers(context);
        return context;
    }

    @Override
    public IProject getProject()
    {
        return project;
    }

    @Override
    public Object getContext()
    {
        return project;
    }

    @Override
    public synchronized ITranslatedProjectSettings getTranslatedProjectSettings()
    {
        if (project != null)
        {
            return super.getTranslatedProjectSettings();
        }
        if (detachedTranslatedProjects == null)
        {
            detachedTranslatedProjects = new TranslatedProjectSettings(this, new ArrayList<>());
        }
        return detachedTranslatedProjects;
    }

    @Override
    public synchronized ITranslateLanguageSettings getTranslateLanguageSettings()
    {
        if (project != null)
        {
            return super.getTranslateLanguageSettings();
        }
        if (detachedLanguages == null)
        {
            detachedLanguages = new TranslateLanguageSettings(new ArrayList<ILanguageChangedListener>(), this,
                List.of());
        }
        return detachedLanguages;
    }

    @Override
    public synchronized IExternalProjectSettings getExternalProjectSettings()
    {
        if (project != null)
        {
            return super.getExternalProjectSettings();
        }
        if (detachedExternalProjects == null)
        {
            detachedExternalProjects = new ExternalProjectSettings(this, null, List.of());
        }
        return detachedExternalProjects;
    }

    @Override
    public void doSave(IProgressMonitor monitor)
    {
        if (project == null)
        {
            setDirty(false);
            return;
        }
        super.doSave(monitor);
    }
}
