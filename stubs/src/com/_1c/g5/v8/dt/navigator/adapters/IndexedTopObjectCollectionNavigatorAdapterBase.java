// Stand-in for 1C:EDT: a Project Explorer folder of a project's configuration, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.navigator.adapters;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.internal.ui.UiServices;

import java.util.Objects;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * A Project Explorer folder, child of a project, that shows a collection of the project's configuration. Folders of
 * the same class, project and feature are equal.
 *
 * @param <T> the type of the objects in the folder
 * @param <O> the type of the model object that owns the collection
 */
public abstract class IndexedTopObjectCollectionNavigatorAdapterBase<T extends EObject, O extends EObject>
    extends CollectionNavigatorAdapterBase<T>
{
    private final IProject project;

    /**
     * Creates a folder.
     *
     * @param project the project, not {@code null}
     * @param contentFeature the feature of the configuration whose values the folder shows
     * @param label the folder's title
     */
    protected IndexedTopObjectCollectionNavigatorAdapterBase(IProject project, EStructuralFeature contentFeature,
        String label)
    {
        super(contentFeature, label);
        this.project = Objects.requireNonNull(project);
    }

    /**
     * Returns the project of the folder.
     *
     * @return the project
     */
    public IProject getProject()
    {
        return project;
    }

    /**
     * Returns the configuration of the folder's project, as currently loaded.
     */
    @Override
    public EObject getModel(boolean resolve)
    {
        IConfigurationProvider provider = UiServices.get(IConfigurationProvider.class);
        return provider == null || !project.isAccessible() ? null : provider.getConfiguration(project);
    }

    /**
     * Returns the project of the folder.
     */
    @Override
    public Object getParent(Object object)
    {
        return project;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || obj.getClass() != getClass())
        {
            return false;
        }
        IndexedTopObjectCollectionNavigatorAdapterBase<?, ?> other =
            (IndexedTopObjectCollectionNavigatorAdapterBase<?, ?>)obj;
        return project.equals(other.project) && getContentFeature().equals(other.getContentFeature());
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getClass(), project, getContentFeature());
    }
}
