// Stand-in for 1C:EDT: subsystem, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.Subsystem;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * The implementation of {@link Subsystem}.
 */
public class SubsystemImpl
    extends MdObjectImpl
    implements Subsystem
{
    protected SubsystemImpl()
    {
    }

    @Override
    protected EClass eStaticClass()
    {
        return MdClassPackage.Literals.SUBSYSTEM;
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<MdObject> getContent()
    {
        return (EList<MdObject>)eGet(MdClassPackage.Literals.SUBSYSTEM__CONTENT);
    }
}
