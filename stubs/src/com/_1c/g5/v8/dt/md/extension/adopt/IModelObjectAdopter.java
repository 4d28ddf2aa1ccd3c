// Stand-in for 1C:EDT: adoption of base objects into an extension, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.md.extension.adopt;

import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adopts objects of a base configuration into an extension (an OSGi service).
 */
public interface IModelObjectAdopter
{
    /**
     * Copies an object of the base project into the extension's configuration and saves it. The stand-in adopts
     * languages (name, code, synonyms, comment, uuid); an extension language of the same name is returned as is.
     *
     * @param <T> the object type
     * @param object the object of the base project
     * @param project the extension project
     * @param monitor the progress monitor
     * @return the adopted object of the extension
     * @throws CoreException when the object cannot be adopted or saved
     */
    <T extends MdObject> T adoptAndAttach(T object, IExtensionProject project, IProgressMonitor monitor)
        throws CoreException;
}
