package com.e1c.langtool.platform;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * A project that is its source project rebuilt in other languages.
 */
public interface ITranslatedProject
{
    /** Whether a source project declares this translated project. */
    boolean isTranslated();

    String getProjectName();

    /** The translated Eclipse project (it may not exist yet). */
    IProject getProject();

    /** The translating project that declares it, or {@code null}. */
    ITranslatingProject getSourceProject();

    List<TranslateLanguage> getInterfaceLanguages();

    /** The default language of the translated project, or {@code null}. */
    TranslateLanguage getDefaultLanguage();
}
