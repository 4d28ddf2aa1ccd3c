package com.e1c.langtool.v8.dt.extension;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;

/**
 * The translating view of a V8 extension project.
 */
public interface ITranslatingExtensionProject
    extends ITranslatingProject
{
    /** The translating view of the extended configuration project, or {@code null}. */
    ITranslatingConfigurationProject getTranslatingConfigurationProject();
}
