package com.e1c.langtool.v8.dt.settings;

import com.e1c.langtool.common.StringUtils;

import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Which features of the md model hold translatable strings and how they are keyed: a multilingual feature is a
 * containment of {@code EStringToStringMapEntry} (language code to text, e.g. the synonym); the model string of an
 * object is its {@code name}. The key segment of a feature is its capitalized name ({@code Synonym}).
 */
public final class McoreFeatureSettings
{
    /** The only instance. */
    public static final McoreFeatureSettings INSTANCE = new McoreFeatureSettings();

    /** Name of the feature that holds an object's name. */
    public static final String NAME_FEATURE = "name"; //$NON-NLS-1$

    private McoreFeatureSettings()
    {
    }

    /**
     * @param feature the feature
     * @return whether it is a multilingual (language code to text) feature
     */
    public boolean isInterfaceFeature(EStructuralFeature feature)
    {
        return feature instanceof EReference && ((EReference)feature).isContainment() && feature.isMany()
            && ((EReference)feature).getEReferenceType() == EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY;
    }

    /**
     * @param feature the feature
     * @return whether it holds the object's name
     */
    public boolean isModelFeature(EStructuralFeature feature)
    {
        return NAME_FEATURE.equals(feature.getName()) && !feature.isMany()
            && feature.getEType().getInstanceClass() == String.class;
    }

    /**
     * @param feature the feature
     * @return the key segment of its strings, e.g. {@code Synonym}
     */
    public String getKeySegment(EStructuralFeature feature)
    {
        return StringUtils.capitalize(feature.getName());
    }
}
