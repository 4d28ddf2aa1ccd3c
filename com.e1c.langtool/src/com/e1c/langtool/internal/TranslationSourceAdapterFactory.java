package com.e1c.langtool.internal;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.v8.dt.V8EmfTranslationSource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.emf.ecore.EObject;

/**
 * Adapts {@code EObject}s and {@code .mdo}/{@code .bsl} files of V8 projects to {@link TranslationSource}.
 */
public class TranslationSourceAdapterFactory
    implements IAdapterFactory
{
    /** Creates the source of an object of a V8 project, or {@code null}. */
    public static TranslationSource create(Object object)
    {
        if (object instanceof EObject && V8Projects.isV8Project(V8Projects.getProject((EObject)object)))
        {
            V8EmfTranslationSource source = new V8EmfTranslationSource();
            source.setObject((EObject)object);
            return source;
        }
        return object instanceof IFile && V8Projects.isV8File((IFile)object)
            ? new FileTranslationSource((IFile)object) : null;
    }

    @Override
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType)
    {
        return TranslationSource.class.equals(adapterType) ? adapterType.cast(create(adaptableObject)) : null;
    }

    @Override
    public Class<?>[] getAdapterList()
    {
        return new Class<?>[] { TranslationSource.class };
    }
}
