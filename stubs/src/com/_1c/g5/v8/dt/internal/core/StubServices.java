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

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Registers the stand-in's EDT services as OSGi services.
 */
public final class StubServices
{
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private StubServices()
    {
    }

    public static void register(BundleContext context)
    {
        MdClassPackage.eINSTANCE.getNsURI();
        ModelStore store = new ModelStore();
        ResourcesPlugin.getWorkspace().addResourceChangeListener(store, ModelStore.EVENTS);
        ResourceLookup lookup = new ResourceLookup();
        register(context, IBmModelManager.class, store);
        register(context, IConfigurationProvider.class, store);
        register(context, IResourceLookup.class, lookup);
        register(context, IProjectFileSystemSupportProvider.class, lookup);
        register(context, IV8ProjectManager.class, store);
        register(context, IExternalPropertyManagerRegistry.class, lookup);
        register(context, IModelObjectAdopter.class, store);
        WorkspaceOrchestrator orchestrator = new WorkspaceOrchestrator();
        register(context, IDtProjectManager.class, orchestrator);
        register(context, IWorkspaceOrchestrator.class, orchestrator);
    }

    private static <T> void register(BundleContext context, Class<T> type, T service)
    {
        SERVICES.put(type, service);
        context.registerService(type, service, null);
    }

    public static <T> T get(Class<T> type)
    {
        return type.cast(SERVICES.get(type));
    }

    public static void log(String message, Throwable e)
    {
        Platform.getLog(StubServices.class).log(Status.error(message, e));
    }
}
