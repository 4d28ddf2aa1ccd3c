package com.e1c.langtool.v8.dt.platform;

import com.e1c.langtool.platform.ITranslatingProject;

/**
 * The translating view of a V8 configuration project.
 */
public interface ITranslatingConfigurationProject
    extends ITranslatingProject
{
}
