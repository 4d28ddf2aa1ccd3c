// Stand-in for 1C:EDT: the UI plug-in of the host and activator of the stand-in bundle, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.ui;

import com._1c.g5.v8.dt.internal.core.StubServices;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * EDT's UI plug-in. As the activator of the stand-in bundle it registers the stand-in's services.
 */
public class V8UiPlugin
    extends AbstractUIPlugin
{
    /** Symbolic name of the stand-in bundle. */
    public static final String PLUGIN_ID = "com._1c.g5.v8.dt.stubs"; //$NON-NLS-1$

    private static V8UiPlugin plugin;

    /**
     * Returns the started plug-in.
     *
     * @return the plug-in, or {@code null} when it is not started
     */
    public static V8UiPlugin getDefault()
    {
        return plugin;
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        plugin = this;
        StubServices.register(context);
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        plugin = null;
        super.stop(context);
    }
}
