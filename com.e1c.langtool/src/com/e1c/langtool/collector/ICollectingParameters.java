package com.e1c.langtool.collector;

import com.e1c.langtool.platform.TranslateLanguage;

import java.util.Set;

/**
 * What a collecting run takes. Create it with {@link CollectingParameters#builder()}.
 */
public interface ICollectingParameters
{
    /**
     * @return whether the multilingual (synonym-like) features of md objects are collected
     */
    boolean isCollectInterface();

    /**
     * @return whether the names of md objects are collected (key {@code Name})
     */
    boolean isCollectModel();

    /**
     * @return whether the contained md objects are walked as well
     */
    boolean isCollectChildObjects();

    /**
     * @return whether the top objects that a configuration or a subsystem refers to are walked as well
     */
    boolean isCollectSubResources();

    /**
     * @return whether {@code NStr} literals of the modules are collected
     */
    boolean isCollectComputedStrings();

    /**
     * @return whether collecting goes on with the next resource after a failure (the failure is logged)
     */
    boolean isContinueAfterFirstError();

    /**
     * @return whether the caller allows caching
     */
    boolean isCacheEnabled();

    /**
     * @return the languages the caller is interested in, never {@code null}; collecting does not filter by them
     */
    Set<TranslateLanguage> getLanguages();
}
