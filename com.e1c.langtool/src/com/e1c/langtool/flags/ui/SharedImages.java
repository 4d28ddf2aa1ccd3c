package com.e1c.langtool.flags.ui;

import java.util.Locale;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Flag images of languages. There are no real flags here: each language code gets a placeholder, a small
 * framed rectangle in two shades of a color computed from the code, made once and kept until the display ends.
 */
public final class SharedImages
{
    private static final int WIDTH = 16;

    private static final int HEIGHT = 11;

    private static ImageRegistry registry;

    private SharedImages()
    {
    }

    /**
     * Gives the flag image of a language. Call it in the UI thread; do not dispose the image.
     *
     * @param project the project the language belongs to (flags are the same in every project), may be {@code null}
     * @param languageCode the language code, e.g. {@code en}
     * @return the image, or {@code null} when the code is empty
     */
    public static synchronized Image getLanguageFlagImage(IProject project, String languageCode)
    {
        if (languageCode == null || languageCode.isBlank())
        {
            return null;
        }
        String code = languageCode.trim().toLowerCase(Locale.ROOT);
        if (registry == null)
        {
            registry = new ImageRegistry(Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault());
        }
        Image image = registry.get(code);
        if (image == null)
        {
            registry.put(code, ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? createFlag(code) : null));
            image = registry.get(code);
        }
        return image;
    }

    private static ImageData createFlag(String code)
    {
        float hue = Math.floorMod(code.hashCode() * 37, 360);
        PaletteData palette = new PaletteData(new RGB(96, 96, 96), new RGB(hue, 0.55f, 0.85f),
            new RGB(hue, 0.25f, 1f));
        ImageData data = new ImageData(WIDTH, HEIGHT, 2, palette);
        for (int y = 0; y < HEIGHT; y++)
        {
            for (int x = 0; x < WIDTH; x++)
            {
                boolean border = x == 0 || y == 0 || x == WIDTH - 1 || y == HEIGHT - 1;
                data.setPixel(x, y, border ? 0 : y < HEIGHT / 2 ? 1 : 2);
            }
        }
        return data;
    }
}
