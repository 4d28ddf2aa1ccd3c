package com.e1c.langtool.internal.sync;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.NStrLiterals;
import com.e1c.langtool.internal.CorePlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Reads and writes the texts of collected strings on their owners: the multilingual map of an md object named by
 * the key's last segment ({@code Synonym} is the {@code synonym} map), the name of an md object ({@code Name}), or
 * the language parts of an {@code NStr} literal of a module file ({@code NStr.<n>}).
 */
public final class OwnerTexts
{
    /** Last key segment of model strings. */
    public static final String NAME = "Name"; //$NON-NLS-1$

    private OwnerTexts()
    {
    }

    /**
     * @param key the key of a string
     * @return whether it is the key of a name (a model string)
     */
    public static boolean isName(FeatureKey key)
    {
        return NAME.equals(key.getLastSegment());
    }

    /**
     * @param key the key of a string
     * @return whether it is the key of an {@code NStr} literal (a computed string)
     */
    public static boolean isComputed(FeatureKey key)
    {
        return key.getSegmentCount() == 2 && NStrLiterals.KEY_SEGMENT.equals(key.getSegments().get(0));
    }

    /**
     * Finds the multilingual map of an owner that the key names.
     *
     * @param owner the owner of the string, may be {@code null}
     * @param key the key of the string
     * @return the map (language code to text), or {@code null} when the owner has no such map
     */
    @SuppressWarnings("unchecked")
    public static EMap<String, String> getTextMap(Object owner, FeatureKey key)
    {
        if (!(owner instanceof EObject) || key.isEmpty())
        {
            return null;
        }
        EObject object = (EObject)owner;
        String segment = key.getLastSegment();
        String name = Character.toLowerCase(segment.charAt(0)) + segment.substring(1);
        EStructuralFeature feature = object.eClass().getEStructuralFeature(name);
        if (feature != null && feature.isMany()
            && feature.getEType() == EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY)
        {
            return (EMap<String, String>)object.eGet(feature);
        }
        return null;
    }

    /**
     * Reads the text of a string in one language.
     *
     * @param owner the owner of the string (an md object or a module file), may be {@code null}
     * @param key the key of the string
     * @param languageCode the language code
     * @return the text, or {@code null} when there is none
     */
    public static String getText(Object owner, FeatureKey key, String languageCode)
    {
        if (owner instanceof IFile && isComputed(key))
        {
            IFile file = (IFile)owner;
            if (!file.exists())
            {
                return null;
            }
            for (NStrLiterals.Literal literal : NStrLiterals.find(read(file)))
            {
                if (literal.getKey().equals(key))
                {
                    return literal.getParts().get(languageCode);
                }
            }
            return null;
        }
        if (owner instanceof MdObject && isName(key))
        {
            return ((MdObject)owner).getName();
        }
        EMap<String, String> map = getTextMap(owner, key);
        return map == null ? null : map.get(languageCode);
    }

    /**
     * Reads a text file in its charset.
     *
     * @param file the file
     * @return the text, empty when it cannot be read
     */
    public static String read(IFile file)
    {
        try (InputStream input = file.getContents(true))
        {
            return new String(input.readAllBytes(), file.getCharset());
        }
        catch (CoreException | IOException e)
        {
            CorePlugin.log(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, e.getMessage(), e));
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Writes a text file in its charset.
     *
     * @param file the existing file
     * @param text the new text
     * @param monitor the progress monitor, may be {@code null}
     * @throws CoreException when the file cannot be written
     */
    public static void write(IFile file, String text, IProgressMonitor monitor) throws CoreException
    {
        try
        {
            file.setContents(new ByteArrayInputStream(text.getBytes(file.getCharset())), true, false, monitor);
        }
        catch (IOException e)
        {
            throw new CoreException(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, e.getMessage(), e));
        }
    }

    /**
     * Sets the language parts of the {@code NStr} literals of a module text.
     *
     * @param text the module text
     * @param literals some literals of the text (from {@link NStrLiterals#find(String)}), in text order
     * @param parts the new parts of each literal, parallel to {@code literals}
     * @return the new text
     */
    public static String replaceLiterals(String text, List<NStrLiterals.Literal> literals,
        List<Map<String, String>> parts)
    {
        StringBuilder result = new StringBuilder(text);
        for (int i = literals.size() - 1; i >= 0; i--)
        {
            NStrLiterals.Literal literal = literals.get(i);
            result.replace(literal.getStart(), literal.getEnd(), NStrLiterals.format(parts.get(i)));
        }
        return result.toString();
    }
}
