/*
 * Holds a workspace project together with the translating project that declares it and that
 * declaration's settings, and answers language questions by resolving the settings' language names
 * through the source. A null source marks the project as not translated: isTranslated is then
 * false, the interface language list is empty and the default language is null. Settings are only
 * read behind the source check, because both are null together when nothing declares the project.
 */
package com.e1c.langtool.internal.platform;

import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * A translated project: the Eclipse project named by settings {@code DT-INF/translated/<name>.tproj} of its source
 * project; without source it is not translated.
 */
public class TranslatedProject
    implements ITranslatedProject
{
    private final IProject project;

    private final TranslatingProject source;

    private final V8TranslatedProject settings;

    public TranslatedProject(IProject project, TranslatingProject source, V8TranslatedProject settings)
    {
        this.project = project;
        this.source = source;
        this.settings = settings;
    }

    @Override
    public boolean isTranslated()
    {
        return source != null;
    }

    @Override
    public String getProjectName()
    {
        return project.getName();
    }

    @Override
    public IProject getProject()
    {
        return project;
    }

    @Override
    public TranslatingProject getSourceProject()
    {
        return source;
    }

    /** The settings in the source project, or {@code null} when not translated. */
    public V8TranslatedProject getSettings()
    {
        return settings;
    }

    @Override
    public List<TranslateLanguage> getInterfaceLanguages()
    {
        List<TranslateLanguage> languages = new ArrayList<>();
        if (source != null)
        {
            // Names the source does not know resolve to null and are dropped, so the list may be
            // shorter than the settings' list; the order follows the settings.
            settings.getInterfaceLanguageNames().stream().map(source::getLanguage).filter(l -> l != null)
                .forEach(languages::add);
        }
        return languages;
    }

    @Override
    public TranslateLanguage getDefaultLanguage()
    {
        if (source == null)
        {
            return null;
        }
        TranslateLanguage language = source.getLanguage(settings.getDefaultLanguageName());
        // An unknown or unset default name falls back to the source's own default language, which
        // is itself null when its V8 project has no default language.
        return language == null ? source.getDefaultLanguage() : language;
    }
}
