package com.e1c.langtool.v8.dt;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.internal.V8Projects;

import java.util.Objects;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;

/**
 * Translation source of an EMF object of a V8 project; its project is that of the object's file.
 */
public class V8EmfTranslationSource
    implements TranslationSource
{
    private EObject object;

    public void setObject(EObject object)
    {
        this.object = object;
    }

    @Override
    public IProject getProject()
    {
        return V8Projects.getProject(object);
    }

    @Override
    public EObject getSourceObject()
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
}
