// Stand-in for 1C:EDT: shared images of the host UI, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;

/**
 * Images of EDT's UI, read from the files of the stand-in bundle.
 */
public final class V8UiSharedImages
{
    private V8UiSharedImages()
    {
    }

    public static ImageDescriptor getImageDescriptor(String path)
    {
        return ResourceLocator.imageDescriptorFromBundle(V8UiPlugin.PLUGIN_ID, path)
            .orElseGet(ImageDescriptor::getMissingImageDescriptor);
    }
}
