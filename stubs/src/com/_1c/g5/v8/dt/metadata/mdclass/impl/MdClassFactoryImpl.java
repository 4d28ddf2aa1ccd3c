// Stand-in for 1C:EDT: EMF factory of the metadata model, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.CatalogAttribute;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory;
import com._1c.g5.v8.dt.metadata.mdclass.Subsystem;

import java.util.UUID;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of the metadata package.
 */
public class MdClassFactoryImpl
    extends EFactoryImpl
    implements MdClassFactory
{
    @Override
    public EObject create(EClass eClass)
    {
        // Only the five classes this stub's package defines can be created, so any other class
        // name throws here, though the real EDT factory creates many more kinds of metadata
        // object.
        switch (eClass.getName())
        {
        case "Configuration": //$NON-NLS-1$
            return createConfiguration();
        case "Language": //$NON-NLS-1$
            return createLanguage();
        case "Subsystem": //$NON-NLS-1$
            return createSubsystem();
        case "Catalog": //$NON-NLS-1$
            return createCatalog();
        case "CatalogAttribute": //$NON-NLS-1$
            return createCatalogAttribute();
        default:
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    public Object createFromString(EDataType eDataType, String value)
    {
        if (eDataType.getInstanceClass() == UUID.class)
        {
            return value == null || value.isEmpty() ? null : UUID.fromString(value);
        }
        if (eDataType instanceof EEnum && value != null)
        {
            // A literal matching no ScriptVariant leaves the lookup null and gives a
            // NullPointerException, where EMF's generated factories throw
            // IllegalArgumentException.
            return ((EEnum)eDataType).getEEnumLiteralByLiteral(value).getInstance();
        }
        return super.createFromString(eDataType, value);
    }

    @Override
    public Configuration createConfiguration()
    {
        return new ConfigurationImpl();
    }

    @Override
    public Language createLanguage()
    {
        return new LanguageImpl();
    }

    @Override
    public Subsystem createSubsystem()
    {
        return new SubsystemImpl();
    }

    @Override
    public Catalog createCatalog()
    {
        return new CatalogImpl();
    }

    @Override
    public CatalogAttribute createCatalogAttribute()
    {
        return new CatalogAttributeImpl();
    }
}
