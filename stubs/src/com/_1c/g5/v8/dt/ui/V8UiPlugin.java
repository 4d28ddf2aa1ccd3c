// Stand-in for 1C:EDT: the UI plug-in of the host and activator of the stand-in bundle, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.ui;

import com._1c.g5.v8.dt.internal.core.StubServices;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * EDT's UI plug-in, the activator of the stand-in bundle.
 */
public class V8UiPlugin
    extends AbstractUIPlugin
{
    public static final String PLUGIN_ID = "com._1c.g5.v8.dt.stubs"; //$NON-NLS-1$

    private static V8UiPlugin plugin;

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
