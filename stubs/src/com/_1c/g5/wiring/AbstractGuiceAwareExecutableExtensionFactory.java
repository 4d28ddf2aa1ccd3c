// Stand-in for 1C:EDT: executable extension factory that creates classes with Guice, written for the Language Tool plug-in to run against.
package com._1c.g5.wiring;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

import com.google.inject.Injector;

/**
 * Creates the class named after the factory in plugin.xml through {@link #getInjector()}.
 */
public abstract class AbstractGuiceAwareExecutableExtensionFactory
    implements IExecutableExtensionFactory, IExecutableExtension
{
    private IConfigurationElement config;

    private String propertyName;

    private String className;

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
    {
        this.config = config;
        this.propertyName = propertyName;
        this.className = data instanceof String ? ((String)data).trim() : null;
    }

    @Override
    public Object create() throws CoreException
    {
        try
        {
            Object result = getInjector().getInstance(getBundle().loadClass(className));
            if (result instanceof IExecutableExtension)
            {
                ((IExecutableExtension)result).setInitializationData(config, propertyName, null);
            }
            return result;
        }
        catch (ClassNotFoundException | RuntimeException | LinkageError e)
        {
            throw new CoreException(Status.error("Cannot create " + className, e)); //$NON-NLS-1$
        }
    }

    protected abstract Bundle getBundle();

    protected abstract Injector getInjector();
}
