// Stand-in for 1C:EDT: a Project Explorer folder over a collection feature, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.navigator.adapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * A Project Explorer folder that shows the values of a many-valued feature of a model object.
 *
 * @param <T> the type of the objects in the folder
 */
public abstract class CollectionNavigatorAdapterBase<T extends EObject>
    extends NavigatorAdapterBase
{
    private final EStructuralFeature contentFeature;

    private final String label;

    /**
     * Creates a folder.
     *
     * @param contentFeature the many-valued feature whose values the folder shows
     * @param label the folder's title
     */
    protected CollectionNavigatorAdapterBase(EStructuralFeature contentFeature, String label)
    {
        this.contentFeature = contentFeature;
        this.label = label;
    }

    /**
     * Returns the model object that owns the folder's content.
     *
     * @param resolve whether the current (loaded) object is wanted rather than a possibly stale one
     * @return the model object, or {@code null} when it cannot be had
     */
    public abstract EObject getModel(boolean resolve);

    /**
     * Returns the feature whose values the folder shows.
     *
     * @return the feature
     */
    public EStructuralFeature getContentFeature()
    {
        return contentFeature;
    }

    /**
     * Returns the objects in the folder.
     *
     * @return a copy of the feature's values, never {@code null}
     */
    @SuppressWarnings("unchecked")
    public List<T> getContent()
    {
        EObject model = getModel(true);
        if (model == null || !model.eClass().getEAllStructuralFeatures().contains(contentFeature))
        {
            return Collections.emptyList();
        }
        return new ArrayList<>((Collection<T>)model.eGet(contentFeature));
    }

    @Override
    public Object[] getChildren(Object object)
    {
        return getContent().toArray();
    }

    @Override
    public String getLabel(Object object)
    {
        return label;
    }
}
