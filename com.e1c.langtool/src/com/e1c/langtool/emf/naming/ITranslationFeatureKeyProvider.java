package com.e1c.langtool.emf.naming;

import com.e1c.langtool.collector.FeatureKey;

import org.eclipse.emf.ecore.EObject;

/**
 * Gives the key of an object relative to its top object: empty for a top object, {@code Attribute.Price} for the
 * attribute {@code Price} of a catalog.
 */
public interface ITranslationFeatureKeyProvider
{
    FeatureKey getKey(EObject object);
}
