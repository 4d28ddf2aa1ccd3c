/*
 * Editable in-memory list of dependent projects for one translating project, initialised from a
 * copy of the given collection. Every add and remove marks the shared editing context dirty.
 * getAll returns a new list on each call, so callers can change their result without touching the
 * settings.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.v8.dt.platform.IDependentProject;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ExternalProjectSettings implements IExternalProjectSettings {
    
    private final List<IDependentProject> projects;
    private final ITranslatingProject translatingProject;
    private final ISettingsEditingContext context;
    
    public ExternalProjectSettings(ISettingsEditingContext context, ITranslatingProject translatingProject, Collection<? extends IDependentProject> projects) {
        this.context = context;
        this.projects = Lists.newArrayList(projects);
        this.translatingProject = translatingProject;
    }
    
    @Override
    public void add(IDependentProject project) {
        projects.add(project);
        context.markDirty();
    }

    @Override
    public void remove(IDependentProject project) {
        // Removes the first equal element; if nothing matches, the list stays the same but the
        // context is still marked dirty.
        projects.remove(project);
        context.markDirty();
    }
    
    @Override
    public ITranslatingProject getTranslatingProject() {
        return translatingProject;
    }

    @Override
    public Collection<IDependentProject> getAll() {
        return new ArrayList<>(projects);
    }
    
}
