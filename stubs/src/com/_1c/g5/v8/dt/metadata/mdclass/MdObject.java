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
    /**
     * @return the name
     */
    String getName();

    /**
     * @param name the new name
     */
    void setName(String name);

    /**
     * Returns the synonym: the display name of the object per language code.
     *
     * @return the live map from language code to text
     */
    EMap<String, String> getSynonym();

    /**
     * @return the comment
     */
    String getComment();

    /**
     * @param comment the new comment
     */
    void setComment(String comment);

    /**
     * @return the uuid
     */
    UUID getUuid();

    /**
     * @param uuid the new uuid
     */
    void setUuid(UUID uuid);
}
