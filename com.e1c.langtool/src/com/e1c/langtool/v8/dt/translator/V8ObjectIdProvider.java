package com.e1c.langtool.v8.dt.translator;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Identifies md objects by uuid and finds the object with a given uuid in a project (for example the source
 * object of an object of a translated project, which is a copy with the same uuids).
 */
public class V8ObjectIdProvider
{
    /**
     * @param object an md object
     * @return its id, or {@code null} when it is not an md object with a uuid
     */
    public V8ObjectID getId(EObject object)
    {
        if (object instanceof MdObject && ((MdObject)object).getUuid() != null)
        {
            return new V8ObjectID(((MdObject)object).getUuid());
        }
        return null;
    }

    /**
     * Finds the md object with the id among the {@code .mdo} files of the project.
     *
     * @param project the project
     * @param id the id
     * @return the object, or {@code null} when the project has none with that uuid
     */
    public EObject getObjectOrProxy(IProject project, V8ObjectID id)
    {
        if (project == null || id == null || !project.isAccessible())
        {
            return null;
        }
        ResourceSet resourceSet = V8Projects.getResourceSet(project);
        for (IFile file : findMdoFiles(project))
        {
            Resource resource;
            try
            {
                resource = resourceSet.getResource(V8Projects.getUri(file), true);
            }
            catch (RuntimeException e)
            {
                CorePlugin.logError(e);
                continue;
            }
            for (Iterator<EObject> it = resource.getAllContents(); it.hasNext();)
            {
                EObject object = it.next();
                if (object instanceof MdObject && id.getUuid().equals(((MdObject)object).getUuid()))
                {
                    return object;
                }
            }
        }
        return null;
    }

    private static List<IFile> findMdoFiles(IProject project)
    {
        List<IFile> files = new ArrayList<>();
        try
        {
            project.accept(resource -> {
                if (resource.getType() == IResource.FILE && V8Projects.MDO.equals(resource.getFileExtension()))
                {
                    files.add((IFile)resource);
                }
                return true;
            });
        }
        catch (CoreException e)
        {
            CorePlugin.log(e.getStatus());
        }
        return files;
    }
}
