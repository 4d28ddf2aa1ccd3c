package com.e1c.langtool.platform;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * A project whose strings are translated into its translate languages (held by it or its dependent projects).
 */
public interface ITranslatingProject
{
    IProject getProject();

    /** Whether the project has translate languages. */
    boolean isTranslating();

    List<TranslateLanguage> getInterfaceLanguages();

    /** The default language of the project's configuration, or {@code null}. */
    TranslateLanguage getDefaultLanguage();

    List<ITranslatedProject> getTranslatedProjects();
}
