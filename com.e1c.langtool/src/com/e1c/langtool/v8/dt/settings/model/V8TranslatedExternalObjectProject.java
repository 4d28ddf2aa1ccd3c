package com.e1c.langtool.v8.dt.settings.model;

/**
 * The settings of a translated external-objects project.
 */
public interface V8TranslatedExternalObjectProject
    extends V8TranslatedProject, DependentProject
{
}
