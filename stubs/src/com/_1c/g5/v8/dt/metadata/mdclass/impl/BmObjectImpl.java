// Stand-in for 1C:EDT: base of the metadata objects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * The base of the metadata objects, whose features are all stored reflectively.
 */
public abstract class BmObjectImpl
    extends MinimalEObjectImpl.Container
    implements IBmObject
{
    @Override
    protected final int eStaticFeatureCount()
    {
        return 0;
    }

    @Override
    public boolean bmIsTop()
    {
        return eInternalContainer() == null && eResource() != null;
    }
}
