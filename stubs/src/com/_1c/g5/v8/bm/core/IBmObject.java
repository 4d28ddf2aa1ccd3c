// Stand-in for 1C:EDT: object of the BM model, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.bm.core;

import org.eclipse.emf.ecore.EObject;

/**
 * An object of the BM model.
 */
public interface IBmObject
    extends EObject
{
    /**
     * Tells whether this is a top object: it has no container and lies in a resource (a file) of its own.
     *
     * @return {@code true} for a top object
     */
    boolean bmIsTop();
}
