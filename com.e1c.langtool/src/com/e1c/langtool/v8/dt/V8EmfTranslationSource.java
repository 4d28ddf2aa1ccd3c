package com.e1c.langtool.v8.dt;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.internal.V8Projects;

import java.util.Objects;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;

/**
 * Translation source of an EMF object of a V8 project (an md object, or the model of a module). The project is
 * the one whose file holds the object (taken from the platform URI of the object's resource).
 */
public class V8EmfTranslationSource
    implements TranslationSource
{
    private EObject object;

    /**
     * Creates an empty source; call {@link #setObject(EObject)}.
     */
    public V8EmfTranslationSource()
    {
        super();
    }

    /**
     * @param object the wrapped object
     */
    public void setObject(EObject object)
    {
        this.object = object;
    }

    /**
     * @return the wrapped object
     */
    public EObject getObject()
    {
        return object;
    }

    @Override
    public IProject getProject()
    {
        return V8Projects.getProject(object);
    }

    @Override
    public Object getSourceObject()
    {
        return object;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof V8EmfTranslationSource && Objects.equals(object, ((V8EmfTranslationSource)obj).object);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(object);
    }

    @Override
    public String toString()
    {
        return String.valueOf(object);
    }
}
