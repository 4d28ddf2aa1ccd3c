// Stand-in for 1C:EDT: a Project Explorer folder of metadata objects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.md.ui.navigator.adapters;

import com._1c.g5.v8.dt.navigator.adapters.IndexedTopObjectCollectionNavigatorAdapterBase;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * A Project Explorer folder of one kind of top metadata objects.
 */
public class CommonNavigatorAdapter<T extends EObject, O extends EObject>
    extends IndexedTopObjectCollectionNavigatorAdapterBase<T, O>
{
    public CommonNavigatorAdapter(IProject project, EStructuralFeature contentFeature, String label)
    {
        super(project, contentFeature, label);
    }
}
