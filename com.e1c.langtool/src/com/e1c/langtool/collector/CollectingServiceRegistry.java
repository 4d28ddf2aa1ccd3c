package com.e1c.langtool.collector;

/**
 * Registry of additional collecting services. It is registered as an OSGi service and only bound by the UI
 * plug-in; the single collecting service is {@link IFeatureValueCollectingService}, so it holds nothing.
 */
public class CollectingServiceRegistry
{
    // no additional collecting services
}
