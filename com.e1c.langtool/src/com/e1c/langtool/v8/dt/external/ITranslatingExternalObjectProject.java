package com.e1c.langtool.v8.dt.external;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;

/**
 * The translating view of a V8 external-objects project.
 */
public interface ITranslatingExternalObjectProject
    extends ITranslatingProject
{
    /** The translating view of the base configuration project, or {@code null}. */
    ITranslatingConfigurationProject getTranslatingConfigurationProject();
}
