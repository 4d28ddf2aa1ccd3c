// Stand-in for 1C:EDT: object of the BM model, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.bm.core;

import org.eclipse.emf.ecore.EObject;

/**
 * An object of the BM model.
 */
public interface IBmObject
    extends EObject
{
    /** Tells whether the object has no container and lies in a resource of its own. */
    boolean bmIsTop();
}
