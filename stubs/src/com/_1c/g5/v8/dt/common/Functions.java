// Stand-in for 1C:EDT: label functions for model elements, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.common;

import java.util.function.Function;

import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.ENamedElement;

/**
 * Functions that make display labels of model elements from their camel-case names,
 * e.g. {@code interfaceLanguageNames} becomes "Interface language names".
 */
public final class Functions
{
    private Functions()
    {
    }

    /**
     * Returns the function that makes the label of a feature from its name.
     *
     * @param <F> the feature type
     * @param <T> the label type, always {@code String}
     * @return the function
     */
    @SuppressWarnings("unchecked")
    public static <F extends ENamedElement, T extends String> Function<F, T> featureToLabel()
    {
        return feature -> (T)toLabel(feature.getName());
    }

    /**
     * Returns the function that makes the label of an enumeration literal from its name.
     *
     * @return the function
     */
    public static Function<EEnumLiteral, String> literalToLabel()
    {
        return literal -> toLabel(literal.getName());
    }

    private static String toLabel(String name)
    {
        if (name == null)
        {
            return ""; //$NON-NLS-1$
        }
        StringBuilder label = new StringBuilder();
        for (String word : name.split("(?<=[a-z0-9])(?=[A-Z])|_")) //$NON-NLS-1$
        {
            if (word.isEmpty())
            {
                continue;
            }
            if (label.length() == 0)
            {
                label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            else
            {
                boolean acronym = word.length() > 1 && word.equals(word.toUpperCase());
                label.append(' ').append(acronym ? word : word.toLowerCase());
            }
        }
        return label.toString();
    }
}
