// Stand-in for 1C:EDT: transaction of the BM model, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.bm.core;

/**
 * The transaction in which a BM task runs.
 */
public interface IBmTransaction
{
    /** Returns a top object by its name: {@code Configuration} or {@code <EClass name>.<name>}, or {@code null}. */
    IBmObject getTopObjectByFqn(String fqn);
}
