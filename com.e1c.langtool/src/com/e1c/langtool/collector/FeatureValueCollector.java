package com.e1c.langtool.collector;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A unit of collecting work that feeds the collected strings to the action it was created with.
 */
@FunctionalInterface
public interface FeatureValueCollector
{
    void collect(IProgressMonitor monitor);
}
