/*
 * Holds a parent translating project, a source project and a language list, all set once in the
 * constructor, and returns them unchanged through the IDependentProject getters.
 */
package com.e1c.langtool.v8.dt.platform;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * An immutable {@link IDependentProject}.
 */
public class DependentProject
    implements IDependentProject
{
    private final ITranslatingProject parent;

    private final IProject sourceProject;

    private final List<TranslateLanguage> languages;

    public DependentProject(ITranslatingProject parent, IProject sourceProject,
        Collection<? extends TranslateLanguage> languages)
    {
        this.parent = parent;
        this.sourceProject = sourceProject;
        // List.copyOf makes an unmodifiable snapshot, so later changes to the caller's collection
        // do not show here; it throws NullPointerException for a null collection or a null
        // language.
        this.languages = List.copyOf(languages);
    }

    @Override
    public ITranslatingProject getParent()
    {
        return parent;
    }

    @Override
    public IProject getSourceProject()
    {
        return sourceProject;
    }

    @Override
    public Collection<TranslateLanguage> getLanguages()
    {
        return languages;
    }
}
