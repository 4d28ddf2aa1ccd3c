// Stand-in for 1C:EDT: metadata object, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.util.UUID;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;

/**
 * The implementation of {@link MdObject}.
 */
public abstract class MdObjectImpl
    extends BmObjectImpl
    implements MdObject
{
    @Override
    protected EClass eStaticClass()
    {
        return MdClassPackage.Literals.MD_OBJECT;
    }

    @Override
    public String getName()
    {
        return (String)eGet(MdClassPackage.Literals.MD_OBJECT__NAME);
    }

    @Override
    public void setName(String name)
    {
        eSet(MdClassPackage.Literals.MD_OBJECT__NAME, name);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EMap<String, String> getSynonym()
    {
        return (EMap<String, String>)eGet(MdClassPackage.Literals.MD_OBJECT__SYNONYM, true, true);
    }

    @Override
    public String getComment()
    {
        return (String)eGet(MdClassPackage.Literals.MD_OBJECT__COMMENT);
    }

    @Override
    public void setComment(String comment)
    {
        eSet(MdClassPackage.Literals.MD_OBJECT__COMMENT, comment);
    }

    @Override
    public UUID getUuid()
    {
        return (UUID)eGet(MdClassPackage.Literals.MD_OBJECT__UUID);
    }

    @Override
    public void setUuid(UUID uuid)
    {
        eSet(MdClassPackage.Literals.MD_OBJECT__UUID, uuid);
    }
}
