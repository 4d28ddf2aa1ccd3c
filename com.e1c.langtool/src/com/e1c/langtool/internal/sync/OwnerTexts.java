package com.e1c.langtool.internal.sync;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.NStrLiterals;
import com.e1c.langtool.internal.V8Projects;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Reads the texts of collected strings on their owners: the multilingual map of an md object named by the key's
 * last segment ({@code Synonym}), its name ({@code Name}) or the parts of an {@code NStr} literal of a module.
 */
public final class OwnerTexts
{
    private OwnerTexts()
    {
    }

    /** Whether the key is that of a name (a model string). */
    public static boolean isName(FeatureKey key)
    {
        return "Name".equals(key.getLastSegment()); //$NON-NLS-1$
    }

    /** Whether the key is that of an {@code NStr} literal (a computed string). */
    public static boolean isComputed(FeatureKey key)
    {
        return key.getSegmentCount() == 2 && NStrLiterals.KEY_SEGMENT.equals(key.getSegments().get(0));
    }

    /** The multilingual map of the owner that the key names, or {@code null}. */
    @SuppressWarnings("unchecked")
    public static EMap<String, String> getTextMap(Object owner, FeatureKey key)
    {
        String segment = key.getLastSegment();
        EStructuralFeature feature = owner instanceof EObject && segment != null ? ((EObject)owner).eClass()
            .getEStructuralFeature(Character.toLowerCase(segment.charAt(0)) + segment.substring(1)) : null;
        return feature != null && feature.getEType() == EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY
            ? (EMap<String, String>)((EObject)owner).eGet(feature) : null;
    }

    /** The text of a string in a language, or {@code null}. */
    public static String getText(Object owner, FeatureKey key, String languageCode)
    {
        if (owner instanceof IFile && isComputed(key))
        {
            String text = V8Projects.read((IFile)owner);
            return text == null ? null : NStrLiterals.find(text).stream().filter(l -> l.key().equals(key))
                .findFirst().map(l -> l.parts().get(languageCode)).orElse(null);
        }
        if (owner instanceof MdObject && isName(key))
        {
            return ((MdObject)owner).getName();
        }
        EMap<String, String> map = getTextMap(owner, key);
        return map == null ? null : map.get(languageCode);
    }
}
