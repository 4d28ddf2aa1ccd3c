// Stand-in for 1C:EDT: task on a BM model, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.bm.integration;

import com._1c.g5.v8.bm.core.IBmTransaction;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A task that reads or changes a BM model inside a transaction.
 */
public interface IBmTask<T>
{
    T execute(IBmTransaction transaction, IProgressMonitor monitor);
}
