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

    /**
     * Returns an image of the stand-in bundle, kept in the plug-in's image registry.
     *
     * @param path bundle-relative path of the image file, e.g. {@code icons/3dots.png}
     * @return the image, never {@code null}; it must not be disposed by the caller
     */
    public static Image getImage(String path)
    {
        ImageRegistry registry = V8UiPlugin.getDefault().getImageRegistry();
        Image image = registry.get(path);
        if (image == null)
        {
            registry.put(path, V8UiSharedImages.getImageDescriptor(path));
            image = registry.get(path);
        }
        return image;
    }
}
