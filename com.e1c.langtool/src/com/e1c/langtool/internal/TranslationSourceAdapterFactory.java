package com.e1c.langtool.internal;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.v8.dt.V8EmfTranslationSource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.emf.ecore.EObject;

/**
 * Adapts objects of V8 projects ({@code EObject}s and {@code .mdo}/{@code .bsl} files) to
 * {@link TranslationSource}; registered for {@code EObject} and {@code IFile} by {@link CorePlugin}.
 */
public class TranslationSourceAdapterFactory
    implements IAdapterFactory
{
    /**
     * Creates the source of an object of a V8 project.
     *
     * @param object the object
     * @return the source, or {@code null} when the object is neither an {@code EObject} nor a
     *     {@code .mdo}/{@code .bsl} file of a V8 project
     */
    public static TranslationSource create(Object object)
    {
        if (object instanceof EObject)
        {
            EObject eObject = (EObject)object;
            if (!V8Projects.isV8Project(V8Projects.getProject(eObject)))
            {
                return null;
            }
            V8EmfTranslationSource source = new V8EmfTranslationSource();
            source.setObject(eObject);
            return source;
        }
        if (object instanceof IFile && V8Projects.isV8File((IFile)object))
        {
            return new FileTranslationSource((IFile)object);
        }
        return null;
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
