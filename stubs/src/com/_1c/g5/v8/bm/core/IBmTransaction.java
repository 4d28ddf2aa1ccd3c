// Stand-in for 1C:EDT: transaction of the BM model, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.bm.core;

/**
 * The transaction in which a BM task runs.
 */
public interface IBmTransaction
{
    /**
     * Returns a top object by its fully qualified name: {@code Configuration}, or {@code <EClass name>.<name>}
     * such as {@code Catalog.Products} or {@code Subsystem.Main}.
     *
     * @param fqn the fully qualified name
     * @return the top object, or {@code null} when there is none
     */
    IBmObject getTopObjectByFqn(String fqn);
}
