// Stand-in for 1C:EDT: Project Explorer labels of V8 project content, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.navigator;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.navigator.adapters.NavigatorAdapterBase;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Labels of the V8 project content in the Project Explorer.
 */
public class V8NavigatorLabelProvider
    extends LabelProvider
{
    @Override
    public String getText(Object element)
    {
        if (element instanceof NavigatorAdapterBase)
        {
            return ((NavigatorAdapterBase)element).getLabel(element);
        }
        if (element instanceof MdObject)
        {
            String name = ((MdObject)element).getName();
            return name == null ? "" : name; //$NON-NLS-1$
        }
        return null;
    }

    @Override
    public Image getImage(Object element)
    {
        ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
        if (element instanceof NavigatorAdapterBase)
        {
            return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
        }
        return element instanceof MdObject ? images.getImage(ISharedImages.IMG_OBJ_ELEMENT) : null;
    }
}
