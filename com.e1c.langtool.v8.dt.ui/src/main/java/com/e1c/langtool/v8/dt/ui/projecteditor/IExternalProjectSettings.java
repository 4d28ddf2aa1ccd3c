package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.v8.dt.platform.IDependentProject;

import java.util.Collection;

/**
 * The projects that keep translate languages of a translating project (its dependent projects, and the translating
 * project itself when it keeps some), each with the languages it keeps.
 */
public interface IExternalProjectSettings
{
    /**
     * Adds a project with the languages it keeps and marks the context dirty.
     *
     * @param project the dependent project, cannot be {@code null}
     */
    void add(IDependentProject project);

    /**
     * Removes a project and marks the context dirty.
     *
     * @param project the dependent project
     */
    void remove(IDependentProject project);

    /**
     * Returns the translating project whose languages are kept.
     *
     * @return the translating project
     */
    ITranslatingProject getTranslatingProject();

    /**
     * Returns the projects that keep languages.
     *
     * @return a copy of the projects, never {@code null}
     */
    Collection<IDependentProject> getAll();
}
