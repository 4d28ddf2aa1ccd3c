package com.e1c.langtool.v8.dt.settings.model;

import org.eclipse.emf.ecore.EFactory;

/**
 * The EMF factory of translated-project settings.
 */
public interface V8TranslatedProjectFactory
    extends EFactory
{
    /** The singleton instance of the factory. */
    V8TranslatedProjectFactory eINSTANCE = V8TranslatedProjectPackage.eINSTANCE.getV8TranslatedProjectFactory();

    /**
     * @return new settings of a translated configuration project
     */
    V8TranslatedProject createV8TranslatedProject();

    /**
     * @return new settings of a translated extension project
     */
    V8TranslatedExtensionProject createV8TranslatedExtensionProject();

    /**
     * @return new settings of a translated external-objects project
     */
    V8TranslatedExternalObjectProject createV8TranslatedExternalObjectProject();
}
