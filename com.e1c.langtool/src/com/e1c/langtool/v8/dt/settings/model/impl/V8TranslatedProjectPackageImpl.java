package com.e1c.langtool.v8.dt.settings.model.impl;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.v8.dt.settings.model.DependentProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExtensionProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExternalObjectProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectFactory;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The translated-project settings package, built in code.
 */
public final class V8TranslatedProjectPackageImpl
    extends EPackageImpl
    implements V8TranslatedProjectPackage
{
    private EClass translatedProject;

    private EAttribute name;

    private EAttribute defaultLanguageName;

    private EAttribute scriptVariant;

    private EAttribute interfaceLanguageNames;

    private EClass dependentProject;

    private EAttribute baseProject;

    private EClass translatedExtensionProject;

    private EClass translatedExternalObjectProject;

    private V8TranslatedProjectPackageImpl()
    {
        super(eNS_URI, new V8TranslatedProjectFactoryImpl());
    }

    /**
     * Builds the package and registers it in the global package registry.
     *
     * @return the package
     */
    public static V8TranslatedProjectPackage init()
    {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        if (registered instanceof V8TranslatedProjectPackageImpl)
        {
            return (V8TranslatedProjectPackage)registered;
        }
        V8TranslatedProjectPackageImpl thePackage = new V8TranslatedProjectPackageImpl();
        thePackage.build();
        EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
        return thePackage;
    }

    private void build()
    {
        setName(eNAME);
        setNsPrefix(eNS_PREFIX);
        setNsURI(eNS_URI);

        translatedProject = createClass("V8TranslatedProject", V8TranslatedProject.class); //$NON-NLS-1$
        name = createAttribute(translatedProject, "name", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        defaultLanguageName =
            createAttribute(translatedProject, "defaultLanguageName", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        scriptVariant = createAttribute(translatedProject, "scriptVariant", MdClassPackage.Literals.SCRIPT_VARIANT); //$NON-NLS-1$
        scriptVariant.setUnsettable(true);
        interfaceLanguageNames =
            createAttribute(translatedProject, "interfaceLanguageNames", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        interfaceLanguageNames.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);

        dependentProject = createClass("DependentProject", DependentProject.class); //$NON-NLS-1$
        dependentProject.setAbstract(true);
        dependentProject.setInterface(true);
        baseProject = createAttribute(dependentProject, "baseProject", EcorePackage.Literals.ESTRING); //$NON-NLS-1$

        translatedExtensionProject =
            createClass("V8TranslatedExtensionProject", V8TranslatedExtensionProject.class); //$NON-NLS-1$
        translatedExtensionProject.getESuperTypes().add(translatedProject);
        translatedExtensionProject.getESuperTypes().add(dependentProject);

        translatedExternalObjectProject =
            createClass("V8TranslatedExternalObjectProject", V8TranslatedExternalObjectProject.class); //$NON-NLS-1$
        translatedExternalObjectProject.getESuperTypes().add(translatedProject);
        translatedExternalObjectProject.getESuperTypes().add(dependentProject);

    }

    private EClass createClass(String className, Class<?> instanceClass)
    {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(className);
        eClass.setInstanceClass(instanceClass);
        getEClassifiers().add(eClass);
        return eClass;
    }

    private static EAttribute createAttribute(EClass owner, String attributeName, EClassifier type)
    {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(attributeName);
        attribute.setEType(type);
        owner.getEStructuralFeatures().add(attribute);
        return attribute;
    }

    @Override
    public EClass getV8TranslatedProject()
    {
        return translatedProject;
    }

    @Override
    public EAttribute getV8TranslatedProject_Name()
    {
        return name;
    }

    @Override
    public EAttribute getV8TranslatedProject_DefaultLanguageName()
    {
        return defaultLanguageName;
    }

    @Override
    public EAttribute getV8TranslatedProject_ScriptVariant()
    {
        return scriptVariant;
    }

    @Override
    public EAttribute getV8TranslatedProject_InterfaceLanguageNames()
    {
        return interfaceLanguageNames;
    }

    @Override
    public EClass getDependentProject()
    {
        return dependentProject;
    }

    @Override
    public EAttribute getDependentProject_BaseProject()
    {
        return baseProject;
    }

    @Override
    public EClass getV8TranslatedExtensionProject()
    {
        return translatedExtensionProject;
    }

    @Override
    public EClass getV8TranslatedExternalObjectProject()
    {
        return translatedExternalObjectProject;
    }

    @Override
    public V8TranslatedProjectFactory getV8TranslatedProjectFactory()
    {
        return (V8TranslatedProjectFactory)getEFactoryInstance();
    }
}
