// Stand-in for 1C:EDT: base of the Project Explorer's non-model items, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.navigator.adapters;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * A Project Explorer item that is not a model object (e.g. a folder).
 */
public abstract class NavigatorAdapterBase
    implements IWorkbenchAdapter
{
    @Override
    public ImageDescriptor getImageDescriptor(Object object)
    {
        return null;
    }
}
