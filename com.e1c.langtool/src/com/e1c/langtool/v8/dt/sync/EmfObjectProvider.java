package com.e1c.langtool.v8.dt.sync;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Gives the md object stored in a metadata file, loaded in the resource set of the file's project (the same
 * instances that the rest of the IDE sees).
 */
public class EmfObjectProvider
{
    /**
     * @param file a {@code .mdo} file
     * @return the top object stored in it, or {@code null} when the file does not exist or cannot be read
     */
    public EObject getObjectByFile(IFile file)
    {
        if (file == null || !file.exists() || !V8Projects.MDO.equals(file.getFileExtension()))
        {
            return null;
        }
        try
        {
            Resource resource = V8Projects.getResourceSet(file.getProject()).getResource(V8Projects.getUri(file), true);
            return resource.getContents().isEmpty() ? null : resource.getContents().get(0);
        }
        catch (RuntimeException e)
        {
            CorePlugin.logError(e);
            return null;
        }
    }
}
