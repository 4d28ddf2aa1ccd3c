// Stand-in for 1C:EDT: base of the Project Explorer's non-model items, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.navigator.adapters;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * An item of the Project Explorer that is not a model object itself (e.g. a folder); it is its own workbench adapter.
 */
public abstract class NavigatorAdapterBase
    implements IWorkbenchAdapter
{
    @Override
    public Object[] getChildren(Object object)
    {
        return new Object[0];
    }

    @Override
    public ImageDescriptor getImageDescriptor(Object object)
    {
        return null;
    }

    @Override
    public String getLabel(Object object)
    {
        return ""; //$NON-NLS-1$
    }

    /**
     * Returns the parent of the item in the Project Explorer.
     *
     * @param object the item (ignored: the adapter answers for itself), may be {@code null}
     * @return the parent (a project or a model object)
     */
    @Override
    public abstract Object getParent(Object object);
}
