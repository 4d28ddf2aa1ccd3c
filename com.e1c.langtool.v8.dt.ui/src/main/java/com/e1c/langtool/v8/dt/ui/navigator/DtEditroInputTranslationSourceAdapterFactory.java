/*
 * Adapts an editor input to a TranslationSource by passing the input's model to a
 * V8EmfTranslationSource taken from the injected provider. Only TranslationSource is advertised as
 * an adapter type. getAdapter returns null for any other requested type, for objects that are not
 * IDtEditorInput, and for inputs without a model.
 */
package com.e1c.langtool.v8.dt.ui.navigator;

import com._1c.g5.v8.dt.ui.editor.input.IDtEditorInput;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.v8.dt.V8EmfTranslationSource;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.eclipse.core.runtime.IAdapterFactory;

/***
 * Factory for get {@link TranslationSource} from {@link IDtEditorInput}
 */
public class DtEditroInputTranslationSourceAdapterFactory implements IAdapterFactory {
	/**
	 * The provider is asked for a new source on every successful adaptation, and that source then
	 * receives the model through setObject.
	 */
	@Inject
	private Provider<V8EmfTranslationSource> translationSourceProvider;

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) {
		if(!TranslationSource.class.equals(adapterType)) {
			return null;
		}
		if (adaptableObject instanceof IDtEditorInput && ((IDtEditorInput) adaptableObject).getModel() != null) {
			V8EmfTranslationSource translationSource = getTranslationSource();
			translationSource.setObject(((IDtEditorInput) adaptableObject).getModel());
			return translationSource;
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { TranslationSource.class };
	}

	protected V8EmfTranslationSource getTranslationSource() {
		return this.translationSourceProvider.get();
	}

}
