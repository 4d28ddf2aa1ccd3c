package com.e1c.langtool.internal.platform;

import com._1c.g5.v8.dt.core.platform.IV8Project;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;

/**
 * The translating view of a V8 configuration project.
 */
public class TranslatingConfigurationProject
    extends TranslatingProject
    implements ITranslatingConfigurationProject
{
    /**
     * @param manager the manager that knows the translate languages
     * @param v8Project the configuration project
     */
    public TranslatingConfigurationProject(TranslatingProjectManager manager, IV8Project v8Project)
    {
        super(manager, v8Project);
    }
}
