// Stand-in for 1C:EDT: Guice module with OSGi service bindings, written for the Language Tool plug-in to run against.
package com._1c.g5.wiring;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.ProvisionException;
import com.google.inject.binder.AnnotatedBindingBuilder;

/**
 * A Guice module whose {@code bind(X.class).toService()} binds X to a provider that looks the OSGi service X up
 * from the bundle context of the module.
 */
public abstract class AbstractServiceAwareModule
    extends AbstractModule
{
    private final Supplier<BundleContext> context;

    /**
     * Creates a module that looks services up from a bundle context.
     *
     * @param context the bundle context
     */
    protected AbstractServiceAwareModule(BundleContext context)
    {
        this.context = () -> context;
    }

    /**
     * Creates a module that looks services up from the bundle context of a plug-in.
     *
     * @param plugin the plug-in, started when the services are looked up
     */
    protected AbstractServiceAwareModule(Plugin plugin)
    {
        this.context = () -> plugin.getBundle().getBundleContext();
    }

    @Override
    protected void configure()
    {
        doConfigure();
    }

    /**
     * Makes the bindings of the module.
     */
    protected abstract void doConfigure();

    @SuppressWarnings("unchecked")
    @Override
    protected <T> ServiceAwareBindingBuilder<T> bind(Class<T> type)
    {
        AnnotatedBindingBuilder<T> builder = super.bind(type);
        return (ServiceAwareBindingBuilder<T>)Proxy.newProxyInstance(ServiceAwareBindingBuilder.class.getClassLoader(),
            new Class<?>[] { ServiceAwareBindingBuilder.class }, (proxy, method, args) -> {
                if ("toService".equals(method.getName())) //$NON-NLS-1$
                {
                    builder.toProvider(new ServiceProvider<>(type));
                    return null;
                }
                try
                {
                    return method.invoke(builder, args);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
            });
    }

    /**
     * The binding builder of this module: a Guice builder that can also bind to an OSGi service.
     *
     * @param <T> the bound type
     */
    public interface ServiceAwareBindingBuilder<T>
        extends AnnotatedBindingBuilder<T>
    {
        /**
         * Binds the type to the OSGi service registered under its name.
         */
        void toService();
    }

    private final class ServiceProvider<T>
        implements Provider<T>
    {
        private final Class<T> type;

        ServiceProvider(Class<T> type)
        {
            this.type = type;
        }

        @Override
        public T get()
        {
            BundleContext bundleContext = context.get();
            ServiceReference<T> reference = bundleContext == null ? null : bundleContext.getServiceReference(type);
            T service = reference == null ? null : bundleContext.getService(reference);
            if (service == null)
            {
                throw new ProvisionException("No OSGi service registered for " + type.getName()); //$NON-NLS-1$
            }
            return service;
        }
    }
}
