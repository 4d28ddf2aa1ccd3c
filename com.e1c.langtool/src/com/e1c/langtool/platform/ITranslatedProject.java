package com.e1c.langtool.platform;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * A project that is the source project rebuilt in other languages.
 */
public interface ITranslatedProject
{
    /**
     * @return {@code true} when a source project declares this translated project
     */
    boolean isTranslated();

    /**
     * @return the name of the translated Eclipse project
     */
    String getProjectName();

    /**
     * @return the handle of the translated Eclipse project (it may not exist yet)
     */
    IProject getProject();

    /**
     * @return the translating project that declares this project, or {@code null} when not translated
     */
    ITranslatingProject getSourceProject();

    /**
     * @return the languages of the source project the translated project is built with, never {@code null}
     */
    List<TranslateLanguage> getInterfaceLanguages();

    /**
     * @return the default language of the translated project, or {@code null} when not translated
     */
    TranslateLanguage getDefaultLanguage();
}
