package com.e1c.langtool;

import com.e1c.langtool.internal.TranslationSourceAdapterFactory;

import org.eclipse.core.runtime.Adapters;

/**
 * Helpers around {@link TranslationSource}.
 */
public final class TranslationUtils
{
    private TranslationUtils()
    {
    }

    /**
     * Finds the translation source of an object: an md object (any {@code EObject} of a V8 project) gives a
     * {@link com.e1c.langtool.v8.dt.V8EmfTranslationSource}, a {@code .mdo} or {@code .bsl} file of a V8 project a
     * file source; anything else is adapted through its {@code getAdapter} and the platform adapter manager.
     *
     * @param object the object, may be {@code null}
     * @return the source, or {@code null} when the object cannot be translated
     */
    public static TranslationSource getTranslationSource(Object object)
    {
        if (object == null)
        {
            return null;
        }
        if (object instanceof TranslationSource)
        {
            return (TranslationSource)object;
        }
        TranslationSource source = TranslationSourceAdapterFactory.create(object);
        if (source != null)
        {
            return source;
        }
        return Adapters.adapt(object, TranslationSource.class);
    }
}
