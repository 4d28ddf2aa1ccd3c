package com.e1c.langtool.v8.dt.settings.model;

/**
 * The settings of a translated extension project; its base project is the translated configuration project.
 */
public interface V8TranslatedExtensionProject
    extends V8TranslatedProject, DependentProject
{
    // no own features
}
