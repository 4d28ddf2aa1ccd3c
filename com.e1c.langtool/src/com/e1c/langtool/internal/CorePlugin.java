/*
 * Starts and stops the Language Tool core bundle and offers static helpers for service lookup and
 * error logging. start builds the services, hands one key provider to both the ignore service and
 * the collecting service, hands one storage settings manager to the storage manager, and registers
 * each service under its type. It then registers one adapter factory for EObject and IFile so that
 * those adapt to TranslationSource. stop removes the adapters and disposes the storage settings
 * manager before the bundle's own stop.
 */
package com.e1c.langtool.internal;

import com.e1c.langtool.collector.CollectingServiceRegistry;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.ignore.IgnoreTranslationCheckingService;
import com.e1c.langtool.internal.collector.FeatureValueCollectingService;
import com.e1c.langtool.internal.naming.TranslationFeatureKeyProvider;
import com.e1c.langtool.internal.platform.TranslatedProjectManager;
import com.e1c.langtool.internal.platform.TranslatingProjectManager;
import com.e1c.langtool.internal.storage.StorageSettingsManager;
import com.e1c.langtool.internal.storage.TranslationStorageManager;
import com.e1c.langtool.internal.sync.SynchronizationServiceImpl;
import com.e1c.langtool.platform.ITranslatedProjectManager;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.settings.ValidatorRegistry;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.sync.EmfObjectProvider;
import com.e1c.langtool.v8.dt.translator.V8ObjectIdProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Activator of the Language Tool core: registers the core services as OSGi services and the adapter factory of
 * translation sources.
 */
public class CorePlugin
    extends Plugin
{
    /**
     * Used as the plugin id of every status built by createErrorStatus.
     */
    public static final String PLUGIN_ID = "com.e1c.langtool"; //$NON-NLS-1$

    /**
     * Held in a field so that stop unregisters the very instance that start registered.
     */
    private final IAdapterFactory adapterFactory = new TranslationSourceAdapterFactory();

    /**
     * Kept because stop must dispose it; it stays null until start runs.
     */
    private StorageSettingsManager storageSettingsManager;

    /** The registered service of the type, or {@code null}. */
    public static <T> T getService(Class<T> type)
    {
        // Looks the service up through this bundle's own context, so it only works while the
        // bundle is started.
        BundleContext context = FrameworkUtil.getBundle(CorePlugin.class).getBundleContext();
        ServiceReference<T> reference = context.getServiceReference(type);
        // When several services share the type, OSGi returns the one with the highest ranking;
        // null means none is registered.
        return reference == null ? null : context.getService(reference);
    }

    public static void log(IStatus status)
    {
        Platform.getLog(CorePlugin.class).log(status);
    }

    public static void logError(Throwable throwable)
    {
        // The throwable's message may be null; createErrorStatus copes with that.
        log(createErrorStatus(throwable.getMessage(), throwable));
    }

    public static IStatus createErrorStatus(String message, Throwable throwable)
    {
        // String.valueOf turns a null message into the text "null", so the status always gets a
        // message.
        return new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(message), throwable);
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        // The base plugin is started first, before any service is built or registered.
        super.start(context);
        // One key provider instance is shared by the registered service, the ignore service and
        // the collecting service, so all of them produce the same keys.
        ITranslationFeatureKeyProvider keyProvider = new TranslationFeatureKeyProvider();
        IgnoreTranslationCheckingService ignoreService = new IgnoreTranslationCheckingService(keyProvider);
        EmfObjectProvider objectProvider = new EmfObjectProvider();
        // Shared by the registered settings manager and the storage manager, and disposed in stop.
        storageSettingsManager = new StorageSettingsManager();
        context.registerService(ITranslationFeatureKeyProvider.class, keyProvider, null);
        context.registerService(IgnoreTranslationCheckingService.class, ignoreService, null);
        context.registerService(EmfObjectProvider.class, objectProvider, null);
        // The collecting service gets the same ignore service instance that is registered above.
        context.registerService(IFeatureValueCollectingService.class,
            new FeatureValueCollectingService(keyProvider, ignoreService, objectProvider), null);
        context.registerService(IStorageSettingsManager.class, storageSettingsManager, null);
        context.registerService(ITranslationStorageManager.class,
            new TranslationStorageManager(storageSettingsManager), null);
        context.registerService(TranslationPreferences.class, new TranslationPreferences(), null);
        context.registerService(V8ObjectIdProvider.class, new V8ObjectIdProvider(), null);
        context.registerService(ValidatorRegistry.class, new ValidatorRegistry(), null);
        context.registerService(CollectingServiceRegistry.class, new CollectingServiceRegistry(), null);
        // An anonymous implementation that overrides nothing is registered for this type.
        context.registerService(IExternalTranslationManager.class, new IExternalTranslationManager()
        {
        }, null);
        context.registerService(ITranslatingProjectManager.class, new TranslatingProjectManager(), null);
        context.registerService(ITranslatedProjectManager.class, new TranslatedProjectManager(), null);
        context.registerService(SynchronizationService.class, new SynchronizationServiceImpl(), null);
        // The same factory serves both types; for objects outside V8 projects it adapts to null.
        Platform.getAdapterManager().registerAdapters(adapterFactory, EObject.class);
        Platform.getAdapterManager().registerAdapters(adapterFactory, IFile.class);
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // Adapters are removed first, so no new translation sources are created while the rest
        // shuts down.
        Platform.getAdapterManager().unregisterAdapters(adapterFactory);
        // Services registered through the context are unregistered by the framework when the
        // bundle stops; only this manager needs explicit disposal.
        storageSettingsManager.dispose();
        super.stop(context);
    }
}
