package com.e1c.langtool.v8.dt.sync;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com.e1c.langtool.internal.V8Projects;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Gives the md object of a metadata file, from the resource set its V8 project is loaded in.
 */
public class EmfObjectProvider
{
    /** The top object of a {@code .mdo} file of a V8 project, or {@code null}. */
    public EObject getObjectByFile(IFile file)
    {
        Configuration configuration = V8Projects.getConfiguration(file.getProject());
        if (configuration == null || !file.exists() || !V8Projects.MDO.equals(file.getFileExtension()))
        {
            return null;
        }
        Resource resource = configuration.eResource().getResourceSet().getResource(V8Projects.getUri(file), true);
        return resource.getContents().isEmpty() ? null : resource.getContents().get(0);
    }
}
