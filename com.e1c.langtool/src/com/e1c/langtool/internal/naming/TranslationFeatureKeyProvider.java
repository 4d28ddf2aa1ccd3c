package com.e1c.langtool.internal.naming;

import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Walks up to the top object, adding for each level the kind (the EClass name without the container's EClass name
 * in front) and the name (or index) of the object.
 */
public class TranslationFeatureKeyProvider
    implements ITranslationFeatureKeyProvider
{
    @Override
    public FeatureKey getKey(EObject object)
    {
        EObject container = object.eContainer();
        if (container == null)
        {
            return FeatureKey.EMPTY;
        }
        String kind = object.eClass().getName();
        String owner = container.eClass().getName();
        if (kind.length() > owner.length() && kind.startsWith(owner))
        {
            kind = kind.substring(owner.length());
        }
        EStructuralFeature nameFeature = object.eClass().getEStructuralFeature(McoreFeatureSettings.NAME_FEATURE);
        Object name = nameFeature == null ? null : object.eGet(nameFeature);
        if (name == null || "".equals(name)) //$NON-NLS-1$
        {
            Object siblings = container.eGet(object.eContainingFeature());
            name = siblings instanceof List ? ((List<?>)siblings).indexOf(object) : 0;
        }
        return getKey(container).append(FeatureKey.ofSegments(kind, String.valueOf(name)));
    }
}
