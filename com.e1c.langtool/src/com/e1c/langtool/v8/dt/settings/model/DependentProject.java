package com.e1c.langtool.v8.dt.settings.model;

import org.eclipse.emf.ecore.EObject;

/**
 * The settings part of a translated project that depends on a base project (extension, external objects).
 */
public interface DependentProject
    extends EObject
{
    /** The name of the base project of the translated project. */
    String getBaseProject();
}
