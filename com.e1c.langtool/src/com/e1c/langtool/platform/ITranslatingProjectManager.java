package com.e1c.langtool.platform;

import java.util.Collection;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translating view of V8 projects, read from the language files of the project and its dependent
 * projects.
 */
public interface ITranslatingProjectManager
{
    /** The translating view of a V8 project, {@code null} for any other project. */
    ITranslatingProject getProject(IProject project);

    /** Tells that the project's translate languages were saved. */
    void register(IProject project, Collection<? extends TranslateLanguage> languages);

    /** Tells that the translate languages held by {@code external} for {@code parent} were saved. */
    void register(ITranslatingProject parent, IProject external, Collection<? extends TranslateLanguage> languages);

    /** Tells that the project no longer translates. */
    void deregister(IProject project);

    /** The projects that hold translate languages of the project: itself when it holds some, and its dependents. */
    Collection<IProject> getAllExternalProjects(ITranslatingProject project);

    /** Copies of the translate languages the project holds. */
    Iterable<? extends TranslateLanguage> getLanguagesForExternalProject(IProject project);
}
