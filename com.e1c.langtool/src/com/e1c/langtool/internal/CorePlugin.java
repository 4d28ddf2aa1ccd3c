package com.e1c.langtool.internal;

import com.e1c.langtool.collector.CollectingServiceRegistry;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.ignore.IgnoreTranslationCheckingService;
import com.e1c.langtool.internal.collector.FeatureValueCollectingService;
import com.e1c.langtool.internal.naming.TranslationFeatureKeyProvider;
import com.e1c.langtool.internal.storage.StorageSettingsManager;
import com.e1c.langtool.internal.storage.TranslationStorageManager;
import com.e1c.langtool.settings.ValidatorRegistry;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.sync.EmfObjectProvider;
import com.e1c.langtool.v8.dt.translator.V8ObjectIdProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * Activator of the Language Tool core. It registers the core services as OSGi services (under the API type names
 * the UI plug-in binds) and the adapter factories that turn md objects and files into translation sources.
 */
public class CorePlugin
    extends Plugin
{
    /** The bundle id. */
    public static final String PLUGIN_ID = "com.e1c.langtool"; //$NON-NLS-1$

    private static CorePlugin plugin;

    private final List<ServiceRegistration<?>> registrations = new ArrayList<>();

    private final IAdapterFactory adapterFactory = new TranslationSourceAdapterFactory();

    private StorageSettingsManager storageSettingsManager;

    /**
     * @return the started plug-in, or {@code null}
     */
    public static CorePlugin getDefault()
    {
        return plugin;
    }

    /**
     * Looks an OSGi service up.
     *
     * @param <T> the service type
     * @param type the service type
     * @return the service, or {@code null} when none is registered
     */
    public static <T> T getService(Class<T> type)
    {
        BundleContext context = plugin != null ? plugin.getBundle().getBundleContext() : null;
        if (context == null)
        {
            Bundle bundle = FrameworkUtil.getBundle(CorePlugin.class);
            context = bundle == null ? null : bundle.getBundleContext();
        }
        if (context == null)
        {
            return null;
        }
        ServiceReference<T> reference = context.getServiceReference(type);
        return reference == null ? null : context.getService(reference);
    }

    /**
     * @param status the status to log
     */
    public static void log(IStatus status)
    {
        if (plugin != null)
        {
            plugin.getLog().log(status);
        }
        else
        {
            Platform.getLog(CorePlugin.class).log(status);
        }
    }

    /**
     * @param throwable the error to log
     */
    public static void logError(Throwable throwable)
    {
        log(createErrorStatus(throwable.getMessage(), throwable));
    }

    /**
     * @param message the message
     * @param throwable the cause, may be {@code null}
     * @return an error status of this plug-in
     */
    public static IStatus createErrorStatus(String message, Throwable throwable)
    {
        return new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(message), throwable);
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        plugin = this;

        ITranslationFeatureKeyProvider keyProvider = new TranslationFeatureKeyProvider();
        IgnoreTranslationCheckingService ignoreService = new IgnoreTranslationCheckingService(keyProvider);
        EmfObjectProvider objectProvider = new EmfObjectProvider();
        storageSettingsManager = new StorageSettingsManager();

        register(context, ITranslationFeatureKeyProvider.class.getName(), keyProvider);
        register(context, IgnoreTranslationCheckingService.class.getName(), ignoreService);
        register(context, EmfObjectProvider.class.getName(), objectProvider);
        register(context, IFeatureValueCollectingService.class.getName(),
            new FeatureValueCollectingService(keyProvider, ignoreService, objectProvider));
        register(context, IStorageSettingsManager.class.getName(), storageSettingsManager);
        register(context, ITranslationStorageManager.class.getName(),
            new TranslationStorageManager(storageSettingsManager));
        register(context, TranslationPreferences.class.getName(), new TranslationPreferences());
        register(context, V8ObjectIdProvider.class.getName(), new V8ObjectIdProvider());
        register(context, ValidatorRegistry.class.getName(), new ValidatorRegistry());
        register(context, CollectingServiceRegistry.class.getName(), new CollectingServiceRegistry());
        register(context, IExternalTranslationManager.class.getName(), new IExternalTranslationManager()
        {
            // no external translation providers
        });

        // services of the other parts of the core, created by name
        registerByName(context, "com.e1c.langtool.platform.ITranslatingProjectManager", //$NON-NLS-1$
            "com.e1c.langtool.internal.platform.TranslatingProjectManager"); //$NON-NLS-1$
        registerByName(context, "com.e1c.langtool.platform.ITranslatedProjectManager", //$NON-NLS-1$
            "com.e1c.langtool.internal.platform.TranslatedProjectManager"); //$NON-NLS-1$
        registerByName(context, "com.e1c.langtool.sync.SynchronizationService", //$NON-NLS-1$
            "com.e1c.langtool.internal.sync.SynchronizationServiceImpl", //$NON-NLS-1$
            "com.e1c.langtool.sync.SynchronizationService"); //$NON-NLS-1$

        Platform.getAdapterManager().registerAdapters(adapterFactory, EObject.class);
        Platform.getAdapterManager().registerAdapters(adapterFactory, IFile.class);
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        Platform.getAdapterManager().unregisterAdapters(adapterFactory);
        for (ServiceRegistration<?> registration : registrations)
        {
            try
            {
                registration.unregister();
            }
            catch (IllegalStateException e)
            {
                // already unregistered
            }
        }
        registrations.clear();
        if (storageSettingsManager != null)
        {
            storageSettingsManager.dispose();
        }
        plugin = null;
        super.stop(context);
    }

    private void register(BundleContext context, String type, Object service)
    {
        registrations.add(context.registerService(type, service, null));
    }

    /**
     * Creates the first class that exists of the given names (with its no-arg constructor) and registers it.
     */
    private void registerByName(BundleContext context, String type, String... classNames)
    {
        for (String className : classNames)
        {
            Class<?> serviceClass;
            try
            {
                serviceClass = getBundle().loadClass(className);
            }
            catch (ClassNotFoundException e)
            {
                continue;
            }
            if (serviceClass.isInterface() || java.lang.reflect.Modifier.isAbstract(serviceClass.getModifiers()))
            {
                continue;
            }
            try
            {
                register(context, type, serviceClass.getConstructor().newInstance());
            }
            catch (ReflectiveOperationException | RuntimeException | LinkageError e)
            {
                log(createErrorStatus("Cannot create the service " + className, e)); //$NON-NLS-1$
            }
            return;
        }
        log(createErrorStatus("No implementation of " + type, null)); //$NON-NLS-1$
    }
}
