// Stand-in for 1C:EDT: adoption of base objects into an extension, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.md.extension.adopt;

import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adopts objects of a base configuration into an extension.
 */
public interface IModelObjectAdopter
{
    <T extends MdObject> T adoptAndAttach(T object, IExtensionProject project, IProgressMonitor monitor)
        throws CoreException;
}
