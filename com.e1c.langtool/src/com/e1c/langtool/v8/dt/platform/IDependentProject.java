package com.e1c.langtool.v8.dt.platform;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;

import java.util.Collection;

import org.eclipse.core.resources.IProject;

/**
 * A project that holds translate languages for a translating project (itself or one of its dependent projects).
 */
public interface IDependentProject
{
    ITranslatingProject getParent();

    /** The project that holds the languages. */
    IProject getSourceProject();

    Collection<TranslateLanguage> getLanguages();
}
