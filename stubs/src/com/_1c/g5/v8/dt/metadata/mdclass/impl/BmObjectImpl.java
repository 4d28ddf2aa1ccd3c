// Stand-in for 1C:EDT: base of the metadata objects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * The base of the metadata objects. Every feature is stored reflectively (no static features), so a subclass only
 * returns its EClass from {@link #eStaticClass()} and reads and writes its features with {@code eGet}/{@code eSet};
 * classes of other packages may derive from these classes in the same way.
 */
public abstract class BmObjectImpl
    extends MinimalEObjectImpl.Container
    implements IBmObject
{
    /**
     * Creates an object.
     */
    protected BmObjectImpl()
    {
    }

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
