package com.e1c.langtool.v8.dt.settings.model;

/**
 * The settings of a translated extension project.
 */
public interface V8TranslatedExtensionProject
    extends V8TranslatedProject, DependentProject
{
}
