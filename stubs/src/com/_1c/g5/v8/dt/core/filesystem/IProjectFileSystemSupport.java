// Stand-in for 1C:EDT: files of model objects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.filesystem;

import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Tells which workspace file holds a model object.
 */
public interface IProjectFileSystemSupport
{
    /**
     * Returns the file that holds an object: the file of its top object.
     *
     * @param object the object (may be a proxy)
     * @return the file, or {@code null} when the object is not stored in a workspace file
     */
    IFile getFile(EObject object);

    /**
     * Returns the file that holds an external property of an object. The stand-in keeps no external properties
     * apart from the object, so this is the file of the owner.
     *
     * @param owner the owner of the property
     * @param reference the reference of the property
     * @return the file, or {@code null}
     */
    IFile getFile(IBmObject owner, EReference reference);
}
