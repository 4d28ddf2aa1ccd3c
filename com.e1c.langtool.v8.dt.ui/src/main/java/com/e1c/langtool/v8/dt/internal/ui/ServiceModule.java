package com.e1c.langtool.v8.dt.internal.ui;

import com.e1c.langtool.v8.dt.ui.projecteditor.ISettingsEditingContextProvider;
import com.e1c.langtool.v8.dt.ui.projecteditor.ProjectEditorContextProvider;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

/**
 * Модуль в зависимость которого вносятся сервисы
 * API плагина языкового инструмента которые были разработаны в текущем плагине пользовательского
 * интерфейса.
 */
public class ServiceModule
	extends AbstractModule
{

	@Override
	protected void configure()
	{
		bind(ISettingsEditingContextProvider.class)
			.annotatedWith(Names.named("com.e1c.langtool.v8.dt.ui.ProjectEditorContextProvider")) //$NON-NLS-1$
			.to(ProjectEditorContextProvider.class)
			.in(Singleton.class);
	}
	
}
