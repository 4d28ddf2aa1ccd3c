// Stand-in for 1C:EDT: named BM task, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.bm.integration;

import com._1c.g5.v8.bm.core.IBmTransaction;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A BM task with a name.
 */
public abstract class AbstractBmTask<T>
    implements IBmTask<T>
{
    private final String name;

    protected AbstractBmTask(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public abstract T execute(IBmTransaction transaction, IProgressMonitor monitor);
}
