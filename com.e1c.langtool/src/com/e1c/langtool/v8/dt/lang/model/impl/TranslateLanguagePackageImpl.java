package com.e1c.langtool.v8.dt.lang.model.impl;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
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
    private EClass v8TranslateLanguage;

    private EAttribute option;

    private EDataType translationOption;

    private TranslateLanguagePackageImpl()
    {
        super(eNS_URI, new TranslateLanguageFactoryImpl());
    }

    /**
     * Builds the package and registers it in the global package registry.
     *
     * @return the package
     */
    public static TranslateLanguagePackage init()
    {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        if (registered instanceof TranslateLanguagePackageImpl)
        {
            return (TranslateLanguagePackage)registered;
        }
        TranslateLanguagePackageImpl thePackage = new TranslateLanguagePackageImpl();
        thePackage.build();
        EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
        return thePackage;
    }

    private void build()
    {
        setName(eNAME);
        setNsPrefix(eNS_PREFIX);
        setNsURI(eNS_URI);

        EcoreFactory factory = EcoreFactory.eINSTANCE;

        translationOption = factory.createEDataType();
        translationOption.setName("TranslationOption"); //$NON-NLS-1$
        translationOption.setInstanceClass(TranslationOption.class);
        translationOption.setSerializable(true);

        v8TranslateLanguage = factory.createEClass();
        v8TranslateLanguage.setName("V8TranslateLanguage"); //$NON-NLS-1$
        v8TranslateLanguage.setInstanceClass(V8TranslateLanguage.class);
        v8TranslateLanguage.getESuperTypes().add(MdClassPackage.Literals.LANGUAGE);

        option = factory.createEAttribute();
        option.setName("option"); //$NON-NLS-1$
        option.setEType(translationOption);
        v8TranslateLanguage.getEStructuralFeatures().add(option);

        getEClassifiers().add(v8TranslateLanguage);
        getEClassifiers().add(translationOption);
    }

    @Override
    public EClass getV8TranslateLanguage()
    {
        return v8TranslateLanguage;
    }

    @Override
    public EAttribute getV8TranslateLanguage_Option()
    {
        return option;
    }

    @Override
    public EDataType getTranslationOption()
    {
        return translationOption;
    }

    @Override
    public TranslateLanguageFactory getTranslateLanguageFactory()
    {
        return (TranslateLanguageFactory)getEFactoryInstance();
    }
}
