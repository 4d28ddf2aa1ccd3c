/*
 * Gives the base extension factory the bundle and injector held by the V8UiPlugin singleton, so
 * each extension it creates is injected from that plugin's injector.
 */
package com.e1c.langtool.v8.dt.internal.ui;

import com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory;
import com.google.inject.Injector;

import org.osgi.framework.Bundle;

/**
 * Фабрика для создания расширений с поддержкой Guice.
 */
public class UiExecutableExtensionFactory
	extends AbstractGuiceAwareExecutableExtensionFactory
{

	@Override
	protected Bundle getBundle()
	{
		return V8UiPlugin.getDefault().getBundle();
	}

	@Override
	protected Injector getInjector()
	{
		return V8UiPlugin.getDefault().getInjector();
	}
	
}
