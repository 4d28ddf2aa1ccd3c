// Stand-in for 1C:EDT: common UI utilities of the host, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.common.ui;

import com._1c.g5.v8.dt.ui.V8UiPlugin;
import com._1c.g5.v8.dt.ui.V8UiSharedImages;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Common UI utilities.
 */
public final class CommonUI
{
    private CommonUI()
    {
    }

    public static Image getImage(String path)
    {
        ImageRegistry registry = V8UiPlugin.getDefault().getImageRegistry();
        if (registry.get(path) == null)
        {
            registry.put(path, V8UiSharedImages.getImageDescriptor(path));
        }
        return registry.get(path);
    }
}
