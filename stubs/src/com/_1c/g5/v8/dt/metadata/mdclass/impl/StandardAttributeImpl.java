// Stand-in for 1C:EDT: standard attribute, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.StandardAttribute;

import org.eclipse.emf.ecore.EClass;

/**
 * The implementation of {@link StandardAttribute}.
 */
public class StandardAttributeImpl
    extends BmObjectImpl
    implements StandardAttribute
{
    /**
     * Creates a standard attribute; use the factory.
     */
    protected StandardAttributeImpl()
    {
    }

    @Override
    protected EClass eStaticClass()
    {
        return MdClassPackage.Literals.STANDARD_ATTRIBUTE;
    }

    @Override
    public String getName()
    {
        return (String)eGet(MdClassPackage.Literals.STANDARD_ATTRIBUTE__NAME);
    }

    @Override
    public void setName(String name)
    {
        eSet(MdClassPackage.Literals.STANDARD_ATTRIBUTE__NAME, name);
    }
}
