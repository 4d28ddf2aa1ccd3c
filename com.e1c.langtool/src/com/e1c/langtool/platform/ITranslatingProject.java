package com.e1c.langtool.platform;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * A project whose strings are translated into its translate languages.
 * <p>
 * The translate languages live in the project itself or in its dependent projects.
 */
public interface ITranslatingProject
{
    /**
     * @return the Eclipse project, never {@code null}
     */
    IProject getProject();

    /**
     * @return {@code true} when the project has translate languages
     */
    boolean isTranslating();

    /**
     * @return the translate languages of the project and of its dependent projects, never {@code null}
     */
    List<TranslateLanguage> getInterfaceLanguages();

    /**
     * @return the default language of the project's configuration, or {@code null} when there is none
     */
    TranslateLanguage getDefaultLanguage();

    /**
     * @return the translated projects declared by this project, never {@code null}
     */
    List<ITranslatedProject> getTranslatedProjects();
}
