// Stand-in for 1C:EDT: service look-up of the stand-in's UI, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui;

import com._1c.g5.v8.dt.ui.V8UiPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Looks up the stand-in's OSGi services for its own UI classes and logs to the stand-in's log.
 */
public final class UiServices
{
    private UiServices()
    {
    }

    /**
     * Returns an OSGi service.
     *
     * @param <T> the service type
     * @param type the service type
     * @return the service, or {@code null} when none is registered
     */
    public static <T> T get(Class<T> type)
    {
        BundleContext context = FrameworkUtil.getBundle(UiServices.class).getBundleContext();
        ServiceReference<T> reference = context == null ? null : context.getServiceReference(type);
        return reference == null ? null : context.getService(reference);
    }

    /**
     * Logs an error.
     *
     * @param message the message
     * @param e the exception, may be {@code null}
     */
    public static void logError(String message, Throwable e)
    {
        log(new Status(IStatus.ERROR, V8UiPlugin.PLUGIN_ID, message, e));
    }

    /**
     * Logs a status.
     *
     * @param status the status
     */
    public static void log(IStatus status)
    {
        V8UiPlugin plugin = V8UiPlugin.getDefault();
        if (plugin != null)
        {
            plugin.getLog().log(status);
        }
    }
}
