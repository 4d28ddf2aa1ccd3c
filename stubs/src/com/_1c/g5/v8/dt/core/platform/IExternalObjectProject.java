// Stand-in for 1C:EDT: external-object project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.util.Collection;

/**
 * An external-object project.
 */
public interface IExternalObjectProject
    extends IDependentProject
{
    Collection<MdObject> getExternalObjects();
}
