package com.e1c.langtool.v8.dt.internal.ui;

import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;
import com.google.inject.Guice;
import com.google.inject.Injector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

/**
 * Плагин пользовательского интерфейса v8 языкового инструмента.
 *
 */
public class V8UiPlugin
	extends AbstractUIPlugin
{

	/** ID плагина */
	public static final String PLUGIN_ID = "com.e1c.langtool.v8.dt.ui"; //$NON-NLS-1$
	
	/** Путь к иконкам */
	private static final String IMAGES_PATH = "/icons"; //$NON-NLS-1$ 
	
	/** Путь к иконкам листа объектов */
	public static final String T_OBJ16 = "/obj16/"; //$NON-NLS-1$
	/** Путь к иконкам листа инструментов */
	public static final String T_ETOOL16 = "/etool16/"; //$NON-NLS-1$
	/** Путь к иконкам баннеров мастеров */
	public static final String WIZARD_BANNER_FOLDER = "/wizban/"; //$NON-NLS-1$
	
	/** Идентификатор изображения доступа к всем переводам */
	public static final String IMG_OBJS_TRANSLATIONS = PLUGIN_ID + T_OBJ16 + "translations.png"; //$NON-NLS-1$
	/** Идентификатор изображения 'Выполнения проверок переводов' */
	public static final String IMG_OBJS_TRANSLATIONS_RUN = PLUGIN_ID + T_OBJ16 + "translations_run.png"; //$NON-NLS-1$
	
	/** Идентификатор изображения 'Ручное' */
	public static final String IMG_OBJS_MANUAL_SYNC = PLUGIN_ID + T_OBJ16 + "manual_sync.png"; //$NON-NLS-1$
	/** Идентификатор изображения 'Авто' */
	public static final String IMG_OBJS_AUTO_SYNC = PLUGIN_ID + T_OBJ16 + "auto_sync.png"; //$NON-NLS-1$
	/** Идентификатор изображения 'Режим' */
	public static final String IMG_OBJS_SYNC_MODE = PLUGIN_ID + T_OBJ16 + "sync_mode.png"; //$NON-NLS-1$
	
	/** Идентификатор изображения 'Нуждается в обновлении' */
	public static final String IMG_OBJS_EQUALITY_NEED_UPDATE = PLUGIN_ID + T_OBJ16 + "equality_need_update.png"; //$NON-NLS-1$
	/** Идентификатор изображения 'Не создана' */
	public static final String IMG_OBJS_EQUALITY_NOT_CREATED = PLUGIN_ID + T_OBJ16 + "equality_not_created.png"; //$NON-NLS-1$
	/** Идентификатор изображения 'Синхронизировано' */
	public static final String IMG_OBJS_EQUALITY_SYNCHRONIZED = PLUGIN_ID + T_OBJ16 + "equality_synchronized.png"; //$NON-NLS-1$
	/** Идентификатор изображения 'Синхронизируется' */
	public static final String IMG_OBJS_EQUALITY_SYNCHRONIZING = PLUGIN_ID + T_OBJ16 + "equality_synchronizing.png"; //$NON-NLS-1$
	
	/** Идентификатор изображения 'Редактирование перевода' */
	public static final String IMG_ETOOL16_OPEN_TRANSLATION = PLUGIN_ID + T_ETOOL16 + "open_translation_edit.png"; //$NON-NLS-1$
	
	/** Идентификатор изображения для страницы 'Языковой инструмент' */
	public final static String IMAGE_WIZARD_BANNER_LANGUAGE_CONVERTER_SETTINGS =
	    PLUGIN_ID + WIZARD_BANNER_FOLDER + "language_converter_wizard.png"; //$NON-NLS-1$
	
    /** Единственный экземпляр плагина */
	private static V8UiPlugin plugin;
	/** Инжектор Guice */
	private volatile Injector injector;
	/** Контекст OSGi плагина */
	private BundleContext bundleContext;
	
	/**
	 * Возвращает единственный активный экземпляр плагина.
	 * 
	 * @return плагин
	 */
	public static V8UiPlugin getDefault()
	{
		return plugin;
	}
	
	/**
	 * Добавляет статус в журнал плагина.
	 * 
	 * @param status
	 *        статус
	 */
	public static void log(IStatus status)
	{		
		plugin.getLog().log(status);
	}

    /**
     * Выводит в логгинг плагина информацию об исключении.
     * 
     * @param throwable
     *        исключение
     */
    public static void logError(Throwable throwable)
    {
    	log(createErrorStatus(throwable.getMessage(), throwable)); 
    }
    
    /**
     * Выводит в логгинг плагина информацию об исключении.
     * 
     * @param message
     *        сообщение
     * @param throwable
     *        исключение
     */
    public static void logError(String message, Throwable throwable)
    {
    	log(createErrorStatus(message, throwable)); 
    }
    
	/**
     * Выводит в логгинг плагина информационное сообщение.     
     * 
	 * @param message
	 *        информационное сообщение
	 */
	public static void logInfo(String message)
	{
		log(createInfoStatus(message));		
	}
    
    /**
     * Создает статус ошибки.
     * 
     * @param message
     *        сообщение
     * @param t
     *        исключение
     * @return статус ошибки, не может быть {@code null}
     */
    public static IStatus createErrorStatus(String message, Throwable t)
    {
        return new Status(IStatus.ERROR, PLUGIN_ID, 0, message, t);         
    }
    
    /**
     * Создает статус предупреждения.
     * 
     * @param message
     *        сообщение
     * @return статус предупреждения, не может быть {@code null}
     */
    public static IStatus createWarningStatus(String message)
    {
        return new Status(IStatus.WARNING, PLUGIN_ID, 0, message, null);         
    }
    
    /**
     * Создает статус предупреждения.
     * 
     * @param message
     *        сообщение
     * @param t
     *        исключение
     * @return статус предупреждения, не может быть {@code null}
     */
    public static IStatus createWarningStatus(String message, Exception t)
    {
        return new Status(IStatus.WARNING, PLUGIN_ID, 0, message, t);         
    }
    
    /**
     * Создает информационный статус.
     * 
     * @param message
     *        сообщение
     * @return информационный статус, не может быть {@code null}
     */
    public static IStatus createInfoStatus(String message)
    {
        return new Status(IStatus.INFO, PLUGIN_ID, 0, message, null);         
    }    
    
	   
    /** {@inheritDoc} */
	@Override
	public void start(BundleContext context)
		throws Exception
	{		
    	super.start(context);
    	this.bundleContext = context;
    	plugin = this;
    	
    	// Инициализация настроек пакета
    	McoreFeatureSettings.INSTANCE.getClass();
	}

    /** {@inheritDoc} */
	@Override
	public void stop(BundleContext context)
		throws Exception
	{
		// Обнуление инжектора
		injector = null;		
    	plugin = null;
    	
    	super.stop(context);
	}

    /**
     * Получает инжектор Guice для данного плагина.
     * Создает экземпляр если требуется.
     * 
     * @return инжектор Guice, не может быть {@code null}
     */
    public Injector getInjector()
    {
        Injector localInstance = injector;
        
        if (localInstance == null)
        {
            synchronized (V8UiPlugin.class)
            {           
            	localInstance = injector;

            	if (localInstance == null)
            	{
            	    injector = localInstance = createInjector(); 
            	}
            }
        }  

        return localInstance;
    }
    
    /**
     * Возвращает хранилище настрок для проекта.
     * 
     * @param project
     *        проект, для которого необходимо создать хранилище настроек
     * @return хранилище настрок для проекта, не может быть {@code null}
     */
	public IPreferenceStore getPreferenceStore(IProject project)
	{
		IScopeContext projectContext = new ProjectScope(project);
		
		ScopedPreferenceStore store =  new ScopedPreferenceStore(projectContext, PLUGIN_ID);
		store.setSearchContexts(new IScopeContext[] { projectContext, InstanceScope.INSTANCE });
		
		return store;
	}	
	
	/**
	 * Получает контекст OSGi бандла для данного плагина.
	 * 
	 * @return контекст бандла
	 */
	protected BundleContext getContext()
	{
		return bundleContext;
	}
	
    /**
     * Создает иньектор Guice для данного плагина.
     * 
     * @return инжектор, не может быть {@code null}
     * @throws RuntimeException
     *         при ошибке создания
     */
    private Injector createInjector()
    {  	
        try
        {        	
            return Guice.createInjector(
                new ServiceModule(),
                new ExternalDependenciesModule(this)
            );           
        }        
        catch (Exception e)
        {
        	log(createErrorStatus("Failed to create injector for " + getBundle().getSymbolicName(), e)); //$NON-NLS-1$
            throw new RuntimeException("Failed to create injector for " + getBundle().getSymbolicName(), e); //$NON-NLS-1$
        }
    }

    /**
	 * Возвращает изображение из реестра изображений плагина.
	 *
	 * @param path ключ изображения
	 * @return изображение
	 */
	public static Image getImage(String path)
    {
        return plugin.getImageRegistry().get(path);
    }
    
    /**
     * Возвращает дескриптор образа.
     * 
     * @param path
     *        ключ изображения
     * @return дескриптор образа
     */
    public static ImageDescriptor getImageDescriptor(String path)
    {    	
    	return plugin.getImageRegistry().getDescriptor(path);    	
    }
        
	/**
	 * {@inheritDoc}
	 * <br>
	 * Заполнение альбома иконок образами.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry imageRegistry)
	{
	    // Лист Объекты	
	    imageRegistry.put(IMG_OBJS_TRANSLATIONS, createImageDescriptorFromKey(IMG_OBJS_TRANSLATIONS));
	    imageRegistry.put(IMG_OBJS_TRANSLATIONS_RUN, createImageDescriptorFromKey(IMG_OBJS_TRANSLATIONS_RUN));
	    
	    imageRegistry.put(IMG_OBJS_MANUAL_SYNC, createImageDescriptorFromKey(IMG_OBJS_MANUAL_SYNC));
	    imageRegistry.put(IMG_OBJS_AUTO_SYNC, createImageDescriptorFromKey(IMG_OBJS_AUTO_SYNC));
	    imageRegistry.put(IMG_OBJS_SYNC_MODE, createImageDescriptorFromKey(IMG_OBJS_SYNC_MODE));
	    
	    imageRegistry.put(IMG_OBJS_EQUALITY_NEED_UPDATE, createImageDescriptorFromKey(IMG_OBJS_EQUALITY_NEED_UPDATE));
	    imageRegistry.put(IMG_OBJS_EQUALITY_NOT_CREATED, createImageDescriptorFromKey(IMG_OBJS_EQUALITY_NOT_CREATED));
	    imageRegistry.put(IMG_OBJS_EQUALITY_SYNCHRONIZED, createImageDescriptorFromKey(IMG_OBJS_EQUALITY_SYNCHRONIZED));
	    imageRegistry.put(IMG_OBJS_EQUALITY_SYNCHRONIZING, createImageDescriptorFromKey(IMG_OBJS_EQUALITY_SYNCHRONIZING));
	    
	    // Лист инструменты
	    imageRegistry.put(IMG_ETOOL16_OPEN_TRANSLATION, createImageDescriptorFromKey(IMG_ETOOL16_OPEN_TRANSLATION));
	    
	    // Баннеры мастеров
	    imageRegistry.put(IMAGE_WIZARD_BANNER_LANGUAGE_CONVERTER_SETTINGS, 
	          createImageDescriptorFromKey(IMAGE_WIZARD_BANNER_LANGUAGE_CONVERTER_SETTINGS));	    
	}

    /**
     * Forms image desciptor based on the plugin id.
     * 
     * @param imageKey - image key constant
     * @return ImageDescriptor
     */
    private static ImageDescriptor createImageDescriptorFromKey(String imageKey)
    {
        String imagePath = IMAGES_PATH + imageKey.substring(PLUGIN_ID.length());

        return imageDescriptorFromPlugin(PLUGIN_ID, imagePath);
    }
	
}
