// Stand-in for 1C:EDT: manager of external properties, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.md;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Tells the owner of an external property.
 */
public interface IExternalPropertyManager
{
    <T> T getOwner(EObject object, Class<T> ownerType);

    EReference getReference(EObject object);
}
