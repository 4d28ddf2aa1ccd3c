package com.e1c.langtool.collector;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A unit of collecting work: when run it feeds the collected {@link FeatureValue}s to the action it was created
 * with (see {@link IFeatureValueCollectingService#createCollectors}).
 */
@FunctionalInterface
public interface FeatureValueCollector
{
    /**
     * Collects the strings.
     *
     * @param monitor the progress monitor, may be {@code null}; collecting stops when it is canceled
     */
    void collect(IProgressMonitor monitor);
}
