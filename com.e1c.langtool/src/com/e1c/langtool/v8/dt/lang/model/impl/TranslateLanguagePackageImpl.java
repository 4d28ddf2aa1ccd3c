/*
 * Builds the translate language metamodel in code and registers it under its namespace URI. init
 * creates one EClass, V8TranslateLanguage, which extends the metadata Language class and adds an
 * option attribute typed by a data type wrapping TranslationOption. The interface's Literals then
 * look these up by name, so the names set here must match the ones used there.
 */
package com.e1c.langtool.v8.dt.lang.model.impl;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguagePackage;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The translate language package, built in code.
 */
public final class TranslateLanguagePackageImpl
    extends EPackageImpl
    implements TranslateLanguagePackage
{
    private TranslateLanguagePackageImpl()
    {
        // Handing the factory to the superclass makes getEFactoryInstance return it, which
        // TranslateLanguageFactory.eINSTANCE relies on.
        super(eNS_URI, new TranslateLanguageFactoryImpl());
    }

    /** Builds the package and registers it. */
    public static TranslateLanguagePackage init()
    {
        TranslateLanguagePackageImpl thePackage = new TranslateLanguagePackageImpl();
        thePackage.setName("lang"); //$NON-NLS-1$
        thePackage.setNsPrefix("lang"); //$NON-NLS-1$
        thePackage.setNsURI(eNS_URI);
        EDataType translationOption = EcoreFactory.eINSTANCE.createEDataType();
        translationOption.setName("TranslationOption"); //$NON-NLS-1$
        translationOption.setInstanceClass(TranslationOption.class);
        EClass language = EcoreFactory.eINSTANCE.createEClass();
        language.setName("V8TranslateLanguage"); //$NON-NLS-1$
        language.setInstanceClass(V8TranslateLanguage.class);
        // With this supertype, instances carry every Language feature plus option;
        // V8TranslateLanguageImpl extends LanguageImpl to match.
        language.getESuperTypes().add(MdClassPackage.Literals.LANGUAGE);
        EAttribute option = EcoreFactory.eINSTANCE.createEAttribute();
        option.setName("option"); //$NON-NLS-1$
        option.setEType(translationOption);
        language.getEStructuralFeatures().add(option);
        thePackage.getEClassifiers().add(language);
        // The data type is added to the package as well, so the attribute's type belongs to this
        // package.
        thePackage.getEClassifiers().add(translationOption);
        // Puts the package in the global registry so lookups by this namespace URI find it. Each
        // call of init builds and registers a new package; eINSTANCE calls it once.
        EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
        return thePackage;
    }
}
