// Stand-in for 1C:EDT: standard attribute, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.bm.core.IBmObject;

/**
 * A standard attribute of an object.
 */
public interface StandardAttribute
    extends IBmObject
{
    String getName();
}
