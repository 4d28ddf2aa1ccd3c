// Stand-in for 1C:EDT: language of a configuration, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

/**
 * A language of a configuration.
 */
public interface Language
    extends MdObject
{
    /**
     * @return the language code, e.g. {@code ru}
     */
    String getLanguageCode();

    /**
     * @param languageCode the new language code
     */
    void setLanguageCode(String languageCode);
}
