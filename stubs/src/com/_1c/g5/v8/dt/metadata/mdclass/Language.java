// Stand-in for 1C:EDT: language of a configuration, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

/**
 * A language of a configuration.
 */
public interface Language
    extends MdObject
{
    String getLanguageCode();

    void setLanguageCode(String languageCode);
}
