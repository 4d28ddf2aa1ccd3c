package com.e1c.langtool.ui;

import com.e1c.langtool.internal.CorePlugin;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;

/**
 * Shared images of the Language Tool UI. A key is {@code com.e1c.langtool.ui/<path>}; its file is
 * {@code icons/<path>} of the core bundle.
 */
public final class TransSharedImages
{
    /** Prefix of every key. */
    public static final String PREFIX = "com.e1c.langtool.ui/"; //$NON-NLS-1$

    /** Tool image "add a translated project". */
    public static final String ADD_TRANSLATED_PROJECT = PREFIX + "elcl16/add_translated_project.png"; //$NON-NLS-1$

    /** Tool image "add a translate language". */
    public static final String ADD_TRANSLATE_LANGUAGE = PREFIX + "elcl16/add_translate_language.png"; //$NON-NLS-1$

    /** Wizard banner of the translate language wizard. */
    public static final String WIZBAN_TRANSLATE_LANGUAGE = PREFIX + "wizban/translate_language.png"; //$NON-NLS-1$

    /** Wizard banner of the translated project wizard. */
    public static final String WIZBAN_TRANSLATED_PROJECT = PREFIX + "wizban/translated_project.png"; //$NON-NLS-1$

    private static final Map<String, ImageDescriptor> DESCRIPTORS = new ConcurrentHashMap<>();

    private TransSharedImages()
    {
    }

    /**
     * Gives the descriptor of a shared image.
     *
     * @param key the key, {@code com.e1c.langtool.ui/<path>}
     * @return the descriptor; the "missing image" descriptor when the key names no file of the bundle
     */
    public static ImageDescriptor getImageDescriptor(String key)
    {
        return DESCRIPTORS.computeIfAbsent(key, TransSharedImages::createDescriptor);
    }

    private static ImageDescriptor createDescriptor(String key)
    {
        Bundle bundle = Platform.getBundle(CorePlugin.PLUGIN_ID);
        if (bundle != null && key.startsWith(PREFIX))
        {
            URL url = FileLocator.find(bundle, new Path("icons/" + key.substring(PREFIX.length())), null); //$NON-NLS-1$
            if (url != null)
            {
                return ImageDescriptor.createFromURL(url);
            }
        }
        return ImageDescriptor.getMissingImageDescriptor();
    }
}
