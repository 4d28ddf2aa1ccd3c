// Stand-in for 1C:EDT: label functions for model elements, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.common;

import java.util.function.Function;

import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.ENamedElement;

/**
 * Functions that make labels from camel-case names ({@code languageCode} gives "Language code").
 */
public final class Functions
{
    private Functions()
    {
    }

    @SuppressWarnings("unchecked")
    public static <F extends ENamedElement, T extends String> Function<F, T> featureToLabel()
    {
        return feature -> (T)toLabel(feature.getName());
    }

    public static Function<EEnumLiteral, String> literalToLabel()
    {
        return literal -> toLabel(literal.getName());
    }

    private static String toLabel(String name)
    {
        String label = name.replaceAll("(?<=[a-z0-9])(?=[A-Z])", " ").toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$
        return Character.toUpperCase(label.charAt(0)) + label.substring(1);
    }
}
