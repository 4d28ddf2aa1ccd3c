package com.e1c.langtool.internal.naming;

import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Walks from the object up to its top object, adding for each level the kind and the name of the object.
 */
public class TranslationFeatureKeyProvider
    implements ITranslationFeatureKeyProvider
{
    @Override
    public FeatureKey getKey(EObject object)
    {
        List<String> segments = new ArrayList<>();
        EObject current = object;
        while (current != null && current.eContainer() != null)
        {
            EObject container = current.eContainer();
            segments.add(getName(current));
            segments.add(getKind(current, container));
            current = container;
        }
        Collections.reverse(segments);
        return FeatureKey.ofSegments(segments.toArray(new String[0]));
    }

    /**
     * @param child the contained object
     * @param container its container
     * @return the child's EClass name without the container's EClass name in front ({@code CatalogAttribute} in a
     *     {@code Catalog} gives {@code Attribute})
     */
    public static String getKind(EObject child, EObject container)
    {
        String kind = child.eClass().getName();
        String owner = container.eClass().getName();
        if (kind.length() > owner.length() && kind.startsWith(owner))
        {
            return kind.substring(owner.length());
        }
        return kind;
    }

    private static String getName(EObject object)
    {
        EStructuralFeature nameFeature = object.eClass().getEStructuralFeature(McoreFeatureSettings.NAME_FEATURE);
        Object name = nameFeature == null ? null : object.eGet(nameFeature);
        if (name instanceof String && !((String)name).isEmpty())
        {
            return (String)name;
        }
        EStructuralFeature containing = object.eContainingFeature();
        Object siblings = object.eContainer().eGet(containing);
        return String.valueOf(siblings instanceof List ? ((List<?>)siblings).indexOf(object) : 0);
    }
}
