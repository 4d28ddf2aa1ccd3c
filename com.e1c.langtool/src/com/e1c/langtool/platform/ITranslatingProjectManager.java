package com.e1c.langtool.platform;

import java.util.Collection;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translating view of V8 projects and keeps track of their translate languages.
 */
public interface ITranslatingProjectManager
{
    /**
     * @param project the Eclipse project
     * @return the translating project for a V8 project, or {@code null} for any other project
     */
    ITranslatingProject getProject(IProject project);

    /**
     * Registers the translate languages of the project; languages already held by a dependent project stay
     * there, the new ones are held by the project itself.
     *
     * @param project the translating project
     * @param languages all its translate languages
     */
    void register(IProject project, Collection<? extends TranslateLanguage> languages);

    /**
     * Registers the translate languages held by the external (dependent) project for the parent project.
     *
     * @param parent the translating project
     * @param external the project that holds the languages (may be the parent's own project)
     * @param languages the languages it holds
     */
    void register(ITranslatingProject parent, IProject external, Collection<? extends TranslateLanguage> languages);

    /**
     * Forgets the translate languages of the project: it no longer translates.
     *
     * @param project the project
     */
    void deregister(IProject project);

    /**
     * @param project the translating project
     * @return the projects that hold its translate languages: the project itself when it holds some, and its
     *     dependent projects
     */
    Collection<IProject> getAllExternalProjects(ITranslatingProject project);

    /**
     * @param project a project holding translate languages
     * @return copies of the translate languages the project holds, never {@code null}
     */
    Iterable<? extends TranslateLanguage> getLanguagesForExternalProject(IProject project);
}
