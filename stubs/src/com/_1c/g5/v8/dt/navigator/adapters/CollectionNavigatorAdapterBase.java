// Stand-in for 1C:EDT: a Project Explorer folder over a collection feature, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.navigator.adapters;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * A Project Explorer folder that shows the values of a feature of a model object.
 */
public abstract class CollectionNavigatorAdapterBase<T extends EObject>
    extends NavigatorAdapterBase
{
    private final EStructuralFeature contentFeature;

    private final String label;

    protected CollectionNavigatorAdapterBase(EStructuralFeature contentFeature, String label)
    {
        this.contentFeature = contentFeature;
        this.label = label;
    }

    public abstract EObject getModel(boolean resolve);

    public EStructuralFeature getContentFeature()
    {
        return contentFeature;
    }

    @Override
    public Object[] getChildren(Object object)
    {
        EObject model = getModel(true);
        return model == null ? new Object[0] : ((Collection<?>)model.eGet(contentFeature)).toArray();
    }

    @Override
    public String getLabel(Object object)
    {
        return label;
    }
}
