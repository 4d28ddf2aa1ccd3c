/*
 * Holds an editable list of translated projects for a settings editing context. Every successful
 * change marks that context dirty, and readers get a read-only view of the list.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TranslatedProjectSettings implements ITranslatedProjectSettings
{
    
    private final List<V8TranslatedProject> v8TranslatedProjects;
    private final ISettingsEditingContext context;
    
    public TranslatedProjectSettings(ISettingsEditingContext context,
        List<V8TranslatedProject> v8TranslatedProjects)
    {
        this.context = context;
        // The list is copied, so add, remove and update change only this object's list and not the
        // one the caller passed in.
        this.v8TranslatedProjects = new ArrayList<V8TranslatedProject>(v8TranslatedProjects);
    }

    @Override
    public void add(V8TranslatedProject v8TranslatedProject)
    {
        v8TranslatedProjects.add(v8TranslatedProject);
        context.markDirty();
    }

    @Override
    public void remove(V8TranslatedProject v8TranslatedProject)
    {
        // Removes only the first element equal to the argument, and marks the context dirty even
        // when nothing matched.
        v8TranslatedProjects.remove(v8TranslatedProject);
        context.markDirty();
    }

    @Override
    public void update(V8TranslatedProject v8TranslatedProject)
    {
        // Matching uses equals, so an equal but distinct instance replaces the stored one in the
        // same slot; an unknown project throws before the context is marked dirty.
        int ix = v8TranslatedProjects.indexOf(v8TranslatedProject);
        if (ix < 0)
        {
            throw new IllegalArgumentException("The project to update is not found"); //$NON-NLS-1$
        }
        v8TranslatedProjects.set(ix, v8TranslatedProject);
        context.markDirty();
    }


    @Override
    public List<V8TranslatedProject> getAllProjects()
    {
        // A read-only view, not a copy, so later add, remove or update calls show through it.
        return Collections.unmodifiableList(v8TranslatedProjects);
    }

}
