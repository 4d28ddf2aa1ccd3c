/*
 * Builds the settings metamodel in code. init creates the package with its factory, adds
 * V8TranslatedProject with four attributes and the abstract DependentProject with baseProject,
 * then adds the extension and external-object classes, which inherit from both. Finally it
 * registers the package under eNS_URI. The class and attribute names used here are the ones
 * V8TranslatedProjectPackage.Literals looks up.
 */
package com.e1c.langtool.v8.dt.settings.model.impl;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.v8.dt.settings.model.DependentProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExtensionProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExternalObjectProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;

import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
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
    private V8TranslatedProjectPackageImpl()
    {
        // Passing the factory here makes getEFactoryInstance return it, which
        // V8TranslatedProjectFactory.eINSTANCE relies on.
        super(eNS_URI, new V8TranslatedProjectFactoryImpl());
    }

    /** Builds the package and registers it. */
    public static V8TranslatedProjectPackage init()
    {
        V8TranslatedProjectPackageImpl thePackage = new V8TranslatedProjectPackageImpl();
        thePackage.setName("settings"); //$NON-NLS-1$
        thePackage.setNsPrefix("settings"); //$NON-NLS-1$
        thePackage.setNsURI(eNS_URI);
        EClass project = thePackage.createClass("V8TranslatedProject", V8TranslatedProject.class); //$NON-NLS-1$
        addAttribute(project, "name", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        addAttribute(project, "defaultLanguageName", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        // Unsettable lets eIsSet tell an explicit value from none, which isSetScriptVariant and
        // getScriptVariant depend on.
        addAttribute(project, "scriptVariant", MdClassPackage.Literals.SCRIPT_VARIANT).setUnsettable(true); //$NON-NLS-1$
        // An upper bound of -1 makes the attribute many-valued, so eGet yields a list of names.
        addAttribute(project, "interfaceLanguageNames", EcorePackage.Literals.ESTRING).setUpperBound(-1); //$NON-NLS-1$
        EClass dependent = thePackage.createClass("DependentProject", DependentProject.class); //$NON-NLS-1$
        // As an abstract interface class it is never instantiated; it is only mixed in as a
        // supertype that carries baseProject.
        dependent.setAbstract(true);
        dependent.setInterface(true);
        addAttribute(dependent, "baseProject", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        // Through its two supertypes, the extension class gets name, defaultLanguageName,
        // scriptVariant, interfaceLanguageNames and baseProject.
        thePackage.createClass("V8TranslatedExtensionProject", V8TranslatedExtensionProject.class) //$NON-NLS-1$
            .getESuperTypes().addAll(List.of(project, dependent));
        thePackage.createClass("V8TranslatedExternalObjectProject", V8TranslatedExternalObjectProject.class) //$NON-NLS-1$
            .getESuperTypes().addAll(List.of(project, dependent));
        // Registration comes after all classes exist, so a resource set resolving this namespace
        // URI finds the complete package.
        EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
        return thePackage;
    }

    /**
     * An instance method because the class is added to this package's classifiers;
     * setInstanceClass ties the EClass to its Java interface.
     */
    private EClass createClass(String className, Class<?> instanceClass)
    {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(className);
        eClass.setInstanceClass(instanceClass);
        getEClassifiers().add(eClass);
        return eClass;
    }

    private static EAttribute addAttribute(EClass owner, String attributeName, EClassifier type)
    {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(attributeName);
        attribute.setEType(type);
        owner.getEStructuralFeatures().add(attribute);
        return attribute;
    }
}
