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
 * A Guice module whose {@code bind(X.class).toService()} binds X to the OSGi service X.
 */
public abstract class AbstractServiceAwareModule
    extends AbstractModule
{
    private final Supplier<BundleContext> context;

    protected AbstractServiceAwareModule(BundleContext context)
    {
        this.context = () -> context;
    }

    protected AbstractServiceAwareModule(Plugin plugin)
    {
        this.context = () -> plugin.getBundle().getBundleContext();
    }

    @Override
    protected void configure()
    {
        doConfigure();
    }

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
                    builder.toProvider((Provider<T>)() -> getService(type));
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

    private <T> T getService(Class<T> type)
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

    /**
     * A Guice binding builder that can also bind to an OSGi service.
     */
    public interface ServiceAwareBindingBuilder<T>
        extends AnnotatedBindingBuilder<T>
    {
        void toService();
    }
}
