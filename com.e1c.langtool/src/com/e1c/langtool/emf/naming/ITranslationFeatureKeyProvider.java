package com.e1c.langtool.emf.naming;

import com.e1c.langtool.collector.FeatureKey;

import org.eclipse.emf.ecore.EObject;

/**
 * Gives the key of an object relative to its top object: empty for a top object, {@code Attribute.Price} for the
 * attribute {@code Price} of a catalog (the kind is the child's EClass name without the container's EClass name
 * in front, then the child's name). The keys of the object's strings start with it.
 */
public interface ITranslationFeatureKeyProvider
{
    /**
     * @param object the object
     * @return its key, never {@code null}
     */
    FeatureKey getKey(EObject object);
}
