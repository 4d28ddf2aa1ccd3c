package com.e1c.langtool.v8.dt.settings.model;

import org.eclipse.emf.ecore.EObject;

/**
 * The settings part of a translated project that depends on a base project (extension, external objects).
 */
public interface DependentProject
    extends EObject
{
    /**
     * @return the name of the base project of the translated project
     */
    String getBaseProject();

    /**
     * @param baseProject the name of the base project of the translated project
     */
    void setBaseProject(String baseProject);
}
