/*
 * Declares create methods for the three translated-project classes; eINSTANCE is the factory held
 * by the package, so first use also builds and registers V8TranslatedProjectPackage.
 */
package com.e1c.langtool.v8.dt.settings.model;

import org.eclipse.emf.ecore.EFactory;

/**
 * The EMF factory of translated-project settings.
 */
public interface V8TranslatedProjectFactory
    extends EFactory
{
    V8TranslatedProjectFactory eINSTANCE =
        (V8TranslatedProjectFactory)V8TranslatedProjectPackage.eINSTANCE.getEFactoryInstance();

    V8TranslatedProject createV8TranslatedProject();

    V8TranslatedExtensionProject createV8TranslatedExtensionProject();

    V8TranslatedExternalObjectProject createV8TranslatedExternalObjectProject();
}
