/*
 * Adapter factory that answers requests for TranslationSource on standard-object proxies. It wraps
 * the proxy's standard object in a V8EmfTranslationSource taken from the injected provider. Any
 * other adapter type or object, or a proxy without a standard object, gives null.
 */
package com.e1c.langtool.v8.dt.internal.ui.selection;

import com._1c.g5.v8.dt.md.ui.sattribute.StandardObjectProxy;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.v8.dt.V8EmfTranslationSource;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.eclipse.core.runtime.IAdapterFactory;

public class SAttributeTranslationSourceAdapterFactory implements IAdapterFactory {
	/**
	 * Set by field injection, so it must be injected before getAdapter reaches a proxy.
	 */
	@Inject
	private Provider<V8EmfTranslationSource> translationSourceProvider;

	@Override
	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) {
		if (!TranslationSource.class.equals(adapterType)) {
			return null;
		}

		if (adaptableObject instanceof StandardObjectProxy
				&& ((StandardObjectProxy) adaptableObject).getStandardObject() != null) {
			V8EmfTranslationSource translationSource = getTranslationSource();
			translationSource.setObject(((StandardObjectProxy) adaptableObject).getStandardObject());
			return translationSource;
		}

		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class[] { TranslationSource.class };
	}

	/**
	 * Each adapter request asks the provider again.
	 */
	protected V8EmfTranslationSource getTranslationSource() {
		return translationSourceProvider.get();
	}

}
