package com.e1c.langtool.v8.dt.translator;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com.e1c.langtool.internal.V8Projects;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;

/**
 * Identifies md objects by uuid and finds the object with a given uuid in a project (a translated project is a copy
 * with the same uuids).
 */
public class V8ObjectIdProvider
{
    /** The id of an md object with a uuid, or {@code null}. */
    public V8ObjectID getId(EObject object)
    {
        return object instanceof MdObject && ((MdObject)object).getUuid() != null
            ? new V8ObjectID(((MdObject)object).getUuid()) : null;
    }

    /** The md object of the project with the id, or {@code null}. */
    public EObject getObjectOrProxy(IProject project, V8ObjectID id)
    {
        Configuration configuration = V8Projects.getConfiguration(project);
        if (configuration == null || id == null)
        {
            return null;
        }
        for (Iterator<Notifier> it = configuration.eResource().getResourceSet().getAllContents(); it.hasNext();)
        {
            Notifier object = it.next();
            if (object instanceof MdObject && id.uuid().equals(((MdObject)object).getUuid()))
            {
                return (EObject)object;
            }
        }
        return null;
    }
}
