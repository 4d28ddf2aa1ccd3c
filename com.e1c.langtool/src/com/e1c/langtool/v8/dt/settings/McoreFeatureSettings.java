package com.e1c.langtool.v8.dt.settings;

import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Which features of the md model hold translatable strings: multilingual maps (language code to text, e.g. the
 * synonym) and the name.
 */
public final class McoreFeatureSettings
{
    public static final McoreFeatureSettings INSTANCE = new McoreFeatureSettings();

    public static final String NAME_FEATURE = "name"; //$NON-NLS-1$

    private McoreFeatureSettings()
    {
    }

    /** Whether it is a containment of {@code EStringToStringMapEntry}. */
    public boolean isInterfaceFeature(EStructuralFeature feature)
    {
        return feature instanceof EReference && ((EReference)feature).isContainment()
            && feature.getEType() == EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY;
    }

    public boolean isModelFeature(EStructuralFeature feature)
    {
        return NAME_FEATURE.equals(feature.getName()) && feature.getEType().getInstanceClass() == String.class;
    }

    /** The key segment of a feature's strings: its capitalized name, e.g. {@code Synonym}. */
    public String getKeySegment(EStructuralFeature feature)
    {
        return Character.toUpperCase(feature.getName().charAt(0)) + feature.getName().substring(1);
    }
}
