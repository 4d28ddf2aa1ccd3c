// Stand-in for 1C:EDT: EMF package of the metadata model built in code, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.CatalogAttribute;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.metadata.mdclass.Subsystem;

import java.util.UUID;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * The metadata package, built with {@link EcoreFactory}.
 */
public class MdClassPackageImpl
    extends EPackageImpl
    implements MdClassPackage
{
    private static MdClassPackage instance;

    private MdClassPackageImpl()
    {
        super(eNS_URI, new MdClassFactoryImpl());
    }

    public static synchronized MdClassPackage init()
    {
        if (instance == null)
        {
            MdClassPackageImpl thePackage = new MdClassPackageImpl();
            thePackage.build();
            EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
            Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap()
                .putIfAbsent("mdo", new XMIResourceFactoryImpl()); //$NON-NLS-1$
            instance = thePackage;
        }
        return instance;
    }

    private void build()
    {
        setName(eNAME);
        setNsURI(eNS_URI);
        setNsPrefix(eNS_PREFIX);
        EcorePackage ecore = EcorePackage.eINSTANCE;

        EDataType uuid = EcoreFactory.eINSTANCE.createEDataType();
        uuid.setName("Uuid"); //$NON-NLS-1$
        uuid.setInstanceClass(UUID.class);
        getEClassifiers().add(uuid);

        EEnum scriptVariant = EcoreFactory.eINSTANCE.createEEnum();
        scriptVariant.setName("ScriptVariant"); //$NON-NLS-1$
        scriptVariant.setInstanceClass(ScriptVariant.class);
        for (ScriptVariant value : ScriptVariant.values())
        {
            EEnumLiteral literal = EcoreFactory.eINSTANCE.createEEnumLiteral();
            literal.setName(value.getName());
            literal.setLiteral(value.getLiteral());
            literal.setValue(value.getValue());
            literal.setInstance(value);
            scriptVariant.getELiterals().add(literal);
        }
        getEClassifiers().add(scriptVariant);

        // This stub's model holds only six classes with a handful of features each, plus the Uuid
        // and ScriptVariant types; the real EDT metadata package defines many more classes, such
        // as documents and registers, and many more features per class.
        EClass mdObject = addClass("MdObject", MdObject.class, null); //$NON-NLS-1$
        mdObject.setAbstract(true);
        addAttribute(mdObject, "name", ecore.getEString()); //$NON-NLS-1$
        addReference(mdObject, "synonym", ecore.getEStringToStringMapEntry(), true, true); //$NON-NLS-1$
        addAttribute(mdObject, "comment", ecore.getEString()); //$NON-NLS-1$
        addAttribute(mdObject, "uuid", uuid); //$NON-NLS-1$

        EClass language = addClass("Language", Language.class, mdObject); //$NON-NLS-1$
        addAttribute(language, "languageCode", ecore.getEString()); //$NON-NLS-1$

        EClass configuration = addClass("Configuration", Configuration.class, mdObject); //$NON-NLS-1$
        EClass subsystem = addClass("Subsystem", Subsystem.class, mdObject); //$NON-NLS-1$
        EClass catalog = addClass("Catalog", Catalog.class, mdObject); //$NON-NLS-1$
        EClass catalogAttribute = addClass("CatalogAttribute", CatalogAttribute.class, mdObject); //$NON-NLS-1$

        addReference(configuration, "languages", language, true, true); //$NON-NLS-1$
        addReference(configuration, "defaultLanguage", language, false, false); //$NON-NLS-1$
        addAttribute(configuration, "scriptVariant", scriptVariant); //$NON-NLS-1$
        addReference(configuration, "subsystems", subsystem, false, true); //$NON-NLS-1$
        addReference(configuration, "catalogs", catalog, false, true); //$NON-NLS-1$
        addReference(subsystem, "content", mdObject, false, true); //$NON-NLS-1$
        addReference(catalog, "attributes", catalogAttribute, true, true); //$NON-NLS-1$
    }

    private EClass addClass(String name, Class<?> instanceClass, EClass superType)
    {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(name);
        eClass.setInstanceClass(instanceClass);
        if (superType != null)
        {
            eClass.getESuperTypes().add(superType);
        }
        getEClassifiers().add(eClass);
        return eClass;
    }

    private static void addAttribute(EClass owner, String name, EClassifier type)
    {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        owner.getEStructuralFeatures().add(attribute);
    }

    private static void addReference(EClass owner, String name, EClass type, boolean containment, boolean many)
    {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setContainment(containment);
        reference.setUpperBound(many ? ETypedElement.UNBOUNDED_MULTIPLICITY : 1);
        owner.getEStructuralFeatures().add(reference);
    }
}
