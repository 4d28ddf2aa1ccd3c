// Stand-in for 1C:EDT: manager of external properties, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.md;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Tells whether an object is an external property (an object kept in a file of its own, such as a module, that
 * belongs to an owner object through a reference). Ordinary metadata objects are not.
 */
public interface IExternalPropertyManager
{
    /**
     * Returns the owner of an external property.
     *
     * @param <T> the owner type
     * @param object the object
     * @param ownerType the expected owner type
     * @return the owner, or {@code null} when the object is not an external property
     */
    <T> T getOwner(EObject object, Class<T> ownerType);

    /**
     * Returns the reference from the owner to an external property.
     *
     * @param object the object
     * @return the reference, or {@code null} when the object is not an external property
     */
    EReference getReference(EObject object);
}
