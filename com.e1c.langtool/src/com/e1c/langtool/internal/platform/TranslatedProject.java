package com.e1c.langtool.internal.platform;

import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * A translated project: the Eclipse project named by the settings {@code DT-INF/translated/<name>.tproj} of its
 * source project. Without source or settings it is not translated.
 */
public class TranslatedProject
    implements ITranslatedProject
{
    private final IProject project;

    private final ITranslatingProject source;

    private final V8TranslatedProject settings;

    /**
     * @param project the translated Eclipse project (it may not exist)
     * @param source the source project that declares it, or {@code null}
     * @param settings its settings in the source project, or {@code null}
     */
    public TranslatedProject(IProject project, ITranslatingProject source, V8TranslatedProject settings)
    {
        this.project = project;
        this.source = source;
        this.settings = settings;
    }

    @Override
    public boolean isTranslated()
    {
        return source != null && settings != null;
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
    public ITranslatingProject getSourceProject()
    {
        return source;
    }

    /**
     * @return the settings of the translated project in the source project, or {@code null} when not translated
     */
    public V8TranslatedProject getSettings()
    {
        return settings;
    }

    @Override
    public List<TranslateLanguage> getInterfaceLanguages()
    {
        List<TranslateLanguage> languages = new ArrayList<>();
        if (!isTranslated())
        {
            return languages;
        }
        for (String name : settings.getInterfaceLanguageNames())
        {
            TranslateLanguage language = findLanguage(name);
            if (language != null)
            {
                languages.add(language);
            }
        }
        return languages;
    }

    @Override
    public TranslateLanguage getDefaultLanguage()
    {
        if (!isTranslated())
        {
            return null;
        }
        String name = settings.getDefaultLanguageName();
        TranslateLanguage language = name == null || name.isEmpty() ? null : findLanguage(name);
        return language == null ? source.getDefaultLanguage() : language;
    }

    private TranslateLanguage findLanguage(String name)
    {
        if (source instanceof TranslatingProject)
        {
            return ((TranslatingProject)source).getLanguage(name);
        }
        for (TranslateLanguage language : source.getInterfaceLanguages())
        {
            if (name.equals(language.getName()))
            {
                return language;
            }
        }
        TranslateLanguage defaultLanguage = source.getDefaultLanguage();
        return defaultLanguage != null && name.equals(defaultLanguage.getName()) ? defaultLanguage : null;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof TranslatedProject && ((TranslatedProject)obj).project.equals(project);
    }

    @Override
    public int hashCode()
    {
        return project.hashCode();
    }

    @Override
    public String toString()
    {
        return "TranslatedProject[" + project.getName() + ']'; //$NON-NLS-1$
    }
}
