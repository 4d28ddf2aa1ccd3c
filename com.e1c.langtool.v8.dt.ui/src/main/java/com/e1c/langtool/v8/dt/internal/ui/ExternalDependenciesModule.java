/*
 * Declares the injector module through which UI classes of the language tool get translation
 * services and platform services. Each listed type is bound with toService(), so no binding names
 * an implementation class and this module never creates instances itself. One of the two
 * constructors passes the base module either a bundle context or the plugin, and the base class
 * then calls doConfigure to register the bindings.
 */
package com.e1c.langtool.v8.dt.internal.ui;

import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;
import com._1c.g5.v8.dt.md.extension.adopt.IModelObjectAdopter;
import com._1c.g5.wiring.AbstractServiceAwareModule;
import com.e1c.langtool.collector.CollectingServiceRegistry;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.ignore.IgnoreTranslationCheckingService;
import com.e1c.langtool.platform.ITranslatedProjectManager;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.settings.ValidatorRegistry;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.sync.EmfObjectProvider;
import com.e1c.langtool.v8.dt.translator.V8ObjectIdProvider;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.FrameworkUtil;

/**
 * Модуль зависимостей внешних компонентов для UI плагина языкового инструмента.
 */
public class ExternalDependenciesModule
    extends AbstractServiceAwareModule
{

	/**
	 * Создает экземпляр модуля на основе контекста бандла текущего класса.
	 */
	public ExternalDependenciesModule()
	{
		// FrameworkUtil.getBundle returns null when this class was not loaded from an OSGi bundle,
		// and getBundleContext returns null unless that bundle is starting, active or stopping, so
		// this constructor needs the bundle to be started already.
		super(FrameworkUtil.getBundle(ExternalDependenciesModule.class).getBundleContext());
	}
	
	/**
	 * Создает экземпляр модуля.
	 * 
	 * @param plugin
	 *        плагин Eclipse
	 */
	public ExternalDependenciesModule(Plugin plugin)
	{
		// Takes the context from the given plugin rather than looking up the bundle of this class,
		// for callers that already hold the plugin instance.
		super(plugin);
	}
	
    @Override
    protected void doConfigure()
    {
    	// Each binding here depends on a matching service being available at resolution time; a
    	// new injectable dependency is added as another line in the same bind(...).toService()
    	// form.
    	bind(ITranslatingProjectManager.class).toService(); 
    	bind(IStorageSettingsManager.class).toService(); 
    	bind(ITranslationStorageManager.class).toService(); 
    	bind(IFeatureValueCollectingService.class).toService(); 
    	bind(IExternalTranslationManager.class).toService(); 
    	bind(ValidatorRegistry.class).toService(); 
    	bind(ITranslatedProjectManager.class).toService();
    	bind(ITranslationFeatureKeyProvider.class).toService();
    	bind(IgnoreTranslationCheckingService.class).toService();
    	bind(SynchronizationService.class).toService();
    	bind(CollectingServiceRegistry.class).toService();
    	bind(IResourceLookup.class).toService();
    	bind(IConfigurationProvider.class).toService();
    	bind(IV8ProjectManager.class).toService();
    	bind(IBmModelManager.class).toService();
    	bind(IProjectFileSystemSupportProvider.class).toService();
    	bind(IModelObjectAdopter.class).toService();
    	bind(IExternalPropertyManagerRegistry.class).toService();
    	bind(IWorkspaceOrchestrator.class).toService();
    	bind(IDtProjectManager.class).toService();
    	// Языковые настройки
    	bind(TranslationPreferences.class).toService();
    	// Провайдер идентификаторов объектов
    	bind(V8ObjectIdProvider.class).toService();
    	// Провайдер EMF объектов
    	bind(EmfObjectProvider.class).toService();

    }

}
