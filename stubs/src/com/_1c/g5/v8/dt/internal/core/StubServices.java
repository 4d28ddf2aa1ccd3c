// Stand-in for 1C:EDT: registration of the host's services, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;
import com._1c.g5.v8.dt.md.extension.adopt.IModelObjectAdopter;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Registers the stand-in's EDT services as OSGi services; called by the stand-in's activator.
 */
public final class StubServices
{
    private static ModelStore store;

    private StubServices()
    {
    }

    /**
     * Registers the EMF package of the metadata model and every service of the stand-in, and starts watching the
     * workspace for changes of model files.
     *
     * @param context the bundle context of the stand-in
     */
    public static synchronized void register(BundleContext context)
    {
        MdClassPackage.eINSTANCE.getNsURI();
        if (store != null)
        {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(store);
        }
        store = new ModelStore();
        ResourcesPlugin.getWorkspace().addResourceChangeListener(store, ModelStore.EVENTS);
        ResourceLookup lookup = new ResourceLookup();
        FileSystemSupport fileSystemSupport = new FileSystemSupport();
        ExternalPropertyManagerRegistry externalProperties = new ExternalPropertyManagerRegistry();
        context.registerService(IBmModelManager.class, store, null);
        context.registerService(IResourceLookup.class, lookup, null);
        context.registerService(IConfigurationProvider.class, new ConfigurationProvider(store, lookup), null);
        context.registerService(IV8ProjectManager.class, new V8ProjectManager(store), null);
        context.registerService(IProjectFileSystemSupportProvider.class, fileSystemSupport, null);
        context.registerService(IExternalPropertyManagerRegistry.class, externalProperties, null);
        context.registerService(IModelObjectAdopter.class, new ModelObjectAdopter(store), null);
        context.registerService(IDtProjectManager.class, new DtProjectManager(), null);
        context.registerService(IWorkspaceOrchestrator.class, new WorkspaceOrchestrator(), null);
    }

    /**
     * Logs an error of the stand-in.
     *
     * @param message the message
     * @param e the exception, may be {@code null}
     */
    static void log(String message, Throwable e)
    {
        Platform.getLog(StubServices.class).log(Status.error(message, e));
    }
}
