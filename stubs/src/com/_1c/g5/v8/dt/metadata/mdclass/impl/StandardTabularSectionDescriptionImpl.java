// Stand-in for 1C:EDT: standard tabular section, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.StandardTabularSectionDescription;

import org.eclipse.emf.ecore.EClass;

/**
 * The implementation of {@link StandardTabularSectionDescription}.
 */
public class StandardTabularSectionDescriptionImpl
    extends BmObjectImpl
    implements StandardTabularSectionDescription
{
    /**
     * Creates a description; use the factory.
     */
    protected StandardTabularSectionDescriptionImpl()
    {
    }

    @Override
    protected EClass eStaticClass()
    {
        return MdClassPackage.Literals.STANDARD_TABULAR_SECTION_DESCRIPTION;
    }

    @Override
    public String getName()
    {
        return (String)eGet(MdClassPackage.Literals.STANDARD_TABULAR_SECTION_DESCRIPTION__NAME);
    }

    @Override
    public void setName(String name)
    {
        eSet(MdClassPackage.Literals.STANDARD_TABULAR_SECTION_DESCRIPTION__NAME, name);
    }
}
