// Stand-in for 1C:EDT: look-up of the project of a model object, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;

/**
 * Tells which workspace project a model object belongs to (an OSGi service).
 */
public interface IResourceLookup
{
    IProject getProject(EObject object);
}
