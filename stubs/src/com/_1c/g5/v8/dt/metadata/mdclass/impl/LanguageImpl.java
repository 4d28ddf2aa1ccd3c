// Stand-in for 1C:EDT: language of a configuration, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * The implementation of {@link Language}.
 */
public class LanguageImpl
    extends MdObjectImpl
    implements Language
{
    protected LanguageImpl()
    {
    }

    @Override
    protected EClass eStaticClass()
    {
        return MdClassPackage.Literals.LANGUAGE;
    }

    @Override
    public String getLanguageCode()
    {
        return (String)eGet(MdClassPackage.Literals.LANGUAGE__LANGUAGE_CODE);
    }

    @Override
    public void setLanguageCode(String languageCode)
    {
        eSet(MdClassPackage.Literals.LANGUAGE__LANGUAGE_CODE, languageCode);
    }
}
