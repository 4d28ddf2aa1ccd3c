// Stand-in for 1C:EDT: a Project Explorer folder of a project's configuration, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.navigator.adapters;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.internal.core.StubServices;

import java.util.Objects;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * A Project Explorer folder of a project that shows a collection of its configuration.
 */
public abstract class IndexedTopObjectCollectionNavigatorAdapterBase<T extends EObject, O extends EObject>
    extends CollectionNavigatorAdapterBase<T>
{
    private final IProject project;

    protected IndexedTopObjectCollectionNavigatorAdapterBase(IProject project, EStructuralFeature contentFeature,
        String label)
    {
        super(contentFeature, label);
        this.project = project;
    }

    public IProject getProject()
    {
        return project;
    }

    @Override
    public EObject getModel(boolean resolve)
    {
        return project.isAccessible() ? StubServices.get(IConfigurationProvider.class).getConfiguration(project) : null;
    }

    @Override
    public Object getParent(Object object)
    {
        return project;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj != null && obj.getClass() == getClass()
            && project.equals(((IndexedTopObjectCollectionNavigatorAdapterBase<?, ?>)obj).project)
            && getContentFeature().equals(((CollectionNavigatorAdapterBase<?>)obj).getContentFeature());
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getClass(), project, getContentFeature());
    }
}
