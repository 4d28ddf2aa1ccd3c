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
     * Gives the translation source of an object (md object, {@code .mdo}/{@code .bsl} file, or anything the
     * adapter manager adapts), or {@code null} when it cannot be translated.
     */
    public static TranslationSource getTranslationSource(Object object)
    {
        if (object instanceof TranslationSource)
        {
            return (TranslationSource)object;
        }
        TranslationSource source = TranslationSourceAdapterFactory.create(object);
        return source != null || object == null ? source : Adapters.adapt(object, TranslationSource.class);
    }
}
