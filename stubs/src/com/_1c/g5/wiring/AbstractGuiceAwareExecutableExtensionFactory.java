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
 * The factory of plugin.xml classes written {@code class="<factory>:<class name>"}: it loads the class from
 * {@link #getBundle()} and creates it through {@link #getInjector()}, so that its {@code @Inject} members are filled.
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
        if (className == null || className.isEmpty())
        {
            throw new CoreException(Status.error("No class name after the factory in " + propertyName)); //$NON-NLS-1$
        }
        try
        {
            Class<?> type = getBundle().loadClass(className);
            Object result = getInjector().getInstance(type);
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

    /**
     * Returns the bundle that the classes are loaded from.
     *
     * @return the bundle
     */
    protected abstract Bundle getBundle();

    /**
     * Returns the injector that creates the classes.
     *
     * @return the injector
     */
    protected abstract Injector getInjector();
}
