// Stand-in for 1C:EDT: metadata object, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.bm.core.IBmObject;

import java.util.UUID;

import org.eclipse.emf.common.util.EMap;

/**
 * A metadata object: a name, a synonym per language code, a comment and a uuid.
 */
public interface MdObject
    extends IBmObject
{
    String getName();

    void setName(String name);

    EMap<String, String> getSynonym();

    String getComment();

    void setComment(String comment);

    UUID getUuid();

    void setUuid(UUID uuid);
}
