// Stand-in for 1C:EDT: external property managers, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.md.IExternalPropertyManager;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * The stand-in's model keeps every object inside its top object's file, so no object is an external property:
 * owner and reference are always {@code null}.
 */
final class ExternalPropertyManagerRegistry
    implements IExternalPropertyManagerRegistry, IExternalPropertyManager
{
    @Override
    public IExternalPropertyManager getExternalPropertyManager(IBmModel model)
    {
        return this;
    }

    @Override
    public <T> T getOwner(EObject object, Class<T> ownerType)
    {
        return null;
    }

    @Override
    public EReference getReference(EObject object)
    {
        return null;
    }
}
