package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Translation settings of one project while they are edited: the translate languages, the translated projects and
 * the dependent (external) projects that keep translate languages. The sections of a project editor and the wizards
 * they open share one context; it is saved at once by {@link #doSave(IProgressMonitor)}.
 */
public interface ISettingsEditingContext
{
    /**
     * Returns the project whose settings are edited.
     *
     * @return the project, may be {@code null} when the context was created without a project
     */
    IProject getProject();

    /**
     * Returns the owner of the context: the project editor that edits the settings, or the project for a context
     * made outside an editor.
     *
     * @return the owner, may be {@code null}
     */
    Object getContext();

    /**
     * Adds a listener of added, deleted and modified translate languages; a listener is added once.
     *
     * @param languageChangedListener the listener, cannot be {@code null}
     */
    void addLanguageChangedListener(ILanguageChangedListener languageChangedListener);

    /**
     * Removes a listener of translate language changes.
     *
     * @param languageChangedListener the listener
     */
    void removeLanguageChangedListener(ILanguageChangedListener languageChangedListener);

    /**
     * Returns the settings of the dependent projects that keep translate languages.
     *
     * @return the external project settings, never {@code null} while the context is not disposed
     */
    IExternalProjectSettings getExternalProjectSettings();

    /**
     * Returns the settings of the translated projects.
     *
     * @return the translated project settings, never {@code null} while the context is not disposed
     */
    ITranslatedProjectSettings getTranslatedProjectSettings();

    /**
     * Returns the settings of the translate languages.
     *
     * @return the translate language settings, never {@code null} while the context is not disposed
     */
    ITranslateLanguageSettings getTranslateLanguageSettings();

    /**
     * Tells whether the settings have changed since they were loaded or saved.
     *
     * @return {@code true} when there are unsaved changes
     */
    boolean isDirty();

    /**
     * Sets the dirty state.
     *
     * @param isDirty the new dirty state
     */
    void setDirty(boolean isDirty);

    /**
     * Marks the settings as changed.
     */
    void markDirty();

    /**
     * Saves the changed settings into the projects.
     *
     * @param monitor the progress monitor, cannot be {@code null}
     */
    void doSave(IProgressMonitor monitor);

    /**
     * Returns every language of the project: the languages of its configuration and its translate languages.
     *
     * @return the languages, never {@code null}
     */
    List<V8TranslateLanguage> getLanguages();

    /**
     * Returns the languages of the project's configuration, as translate languages.
     *
     * @return the configuration languages, never {@code null}
     */
    List<V8TranslateLanguage> getProjectLanguages();

    /**
     * Returns the default language of the project.
     *
     * @return the default language, may be {@code null} when the project has none
     */
    V8TranslateLanguage getDefaulProjectLanguage();

    /**
     * Tells whether the context was disposed.
     *
     * @return {@code true} when disposed
     */
    boolean isDisposed();

    /**
     * Disposes the context: its settings are dropped and it may not be used any more.
     */
    void dispose();
}
