/*
 * Labels workspace projects in viewers with the project name and the workbench's shared project
 * image, leaving other elements to the default LabelProvider behaviour.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Labels workspace projects with their names and the project image.
 */
public class ProjectLableProvider
    extends LabelProvider
{
    @Override
    public String getText(Object element)
    {
        if (element instanceof IProject)
        {
            return ((IProject)element).getName();
        }
        // Other elements get LabelProvider's text: toString, or an empty string for null.
        return super.getText(element);
    }

    @Override
    public Image getImage(Object element)
    {
        // The image comes from the running workbench's shared images, which the workbench owns, so
        // it must not be disposed here; without a workbench no image is shown.
        if (element instanceof IProject && PlatformUI.isWorkbenchRunning())
        {
            return PlatformUI.getWorkbench().getSharedImages().getImage(IDE.SharedImages.IMG_OBJ_PROJECT);
        }
        return null;
    }
}
