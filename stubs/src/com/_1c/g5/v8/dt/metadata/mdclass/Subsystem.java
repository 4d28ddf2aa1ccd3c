// Stand-in for 1C:EDT: subsystem, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.common.util.EList;

/**
 * A subsystem: a top object that lists other top objects as its content.
 */
public interface Subsystem
    extends MdObject
{
    EList<MdObject> getContent();
}
