package com.e1c.langtool.collector;

/**
 * What a collecting run takes; create it with {@link CollectingParameters#builder()}.
 */
public interface ICollectingParameters
{
    /** Whether the multilingual (synonym-like) features of md objects are collected. */
    boolean isCollectInterface();

    /** Whether the names of md objects are collected (key {@code Name}). */
    boolean isCollectModel();

    /** Whether contained md objects are walked too. */
    boolean isCollectChildObjects();

    /** Whether the top objects a configuration or subsystem refers to are walked too. */
    boolean isCollectSubResources();

    /** Whether {@code NStr} literals of modules are collected. */
    boolean isCollectComputedStrings();

    /** Whether collecting goes on after a failure (which is logged). */
    boolean isContinueAfterFirstError();

    /** Whether strings that {@code .transignore} rules cover are collected too. */
    boolean isCollectIgnored();
}
