// Stand-in for 1C:EDT: editing context of a BM model, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.bm.integration;

/**
 * Runs tasks on a BM model and saves what they changed.
 */
public interface IBmGlobalEditingContext
{
    <T> T execute(IBmTask<T> task);
}
