// Stand-in for 1C:EDT: external-object project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.util.Collection;

/**
 * An external-object project (nature {@code com._1c.g5.v8.dt.core.V8ExternalObjectsNature}). Its languages are
 * those of its own configuration file, or its base project's when it has none.
 */
public interface IExternalObjectProject
    extends IDependentProject
{
    /**
     * Returns the external objects of the project.
     *
     * @return the objects, never {@code null}
     */
    Collection<MdObject> getExternalObjects();
}
