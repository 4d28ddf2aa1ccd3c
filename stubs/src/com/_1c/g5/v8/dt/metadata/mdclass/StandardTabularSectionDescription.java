// Stand-in for 1C:EDT: standard tabular section, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.bm.core.IBmObject;

/**
 * The description of a standard tabular section of an object.
 */
public interface StandardTabularSectionDescription
    extends IBmObject
{
    String getName();
}
