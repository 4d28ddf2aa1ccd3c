package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;

import java.util.List;

/**
 * The translated projects of a translating project.
 */
public interface ITranslatedProjectSettings
{
    /**
     * Adds a translated project and marks the context dirty.
     *
     * @param v8TranslatedProject the translated project, cannot be {@code null}
     */
    void add(V8TranslatedProject v8TranslatedProject);

    /**
     * Removes a translated project and marks the context dirty.
     *
     * @param v8TranslatedProject the translated project
     */
    void remove(V8TranslatedProject v8TranslatedProject);

    /**
     * Replaces a translated project by itself after it was edited and marks the context dirty.
     *
     * @param v8TranslatedProject the edited translated project, must be one of {@link #getAllProjects()}
     */
    void update(V8TranslatedProject v8TranslatedProject);

    /**
     * Returns the translated projects.
     *
     * @return the translated projects, unmodifiable, never {@code null}
     */
    List<V8TranslatedProject> getAllProjects();
}
