package com.e1c.langtool.internal.platform;

import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.v8.dt.extension.ITranslatingExtensionProject;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;

import org.eclipse.core.resources.IProject;

/**
 * The translating view of a V8 extension project.
 */
public class TranslatingExtensionProject
    extends TranslatingProject
    implements ITranslatingExtensionProject
{
    /**
     * @param manager the manager that knows the translate languages
     * @param v8Project the extension project
     */
    public TranslatingExtensionProject(TranslatingProjectManager manager, IExtensionProject v8Project)
    {
        super(manager, v8Project);
    }

    @Override
    public ITranslatingConfigurationProject getTranslatingConfigurationProject()
    {
        IProject base = getBaseProject();
        ITranslatingProject translating = base == null ? null : getManager().getProject(base);
        return translating instanceof ITranslatingConfigurationProject
            ? (ITranslatingConfigurationProject)translating : null;
    }

    @Override
    protected IProject getBaseProject()
    {
        return ((IExtensionProject)getV8Project()).getParentProject();
    }
}
