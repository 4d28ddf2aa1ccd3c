// Stand-in for 1C:EDT: a proxy of a standard attribute in the UI, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.md.ui.sattribute;

import org.eclipse.emf.ecore.EObject;

/**
 * Stands in the UI for a standard object (a standard attribute or tabular section) of a metadata object.
 */
public class StandardObjectProxy
{
    private final EObject standardObject;

    /**
     * Creates a proxy.
     *
     * @param standardObject the standard object, may be {@code null}
     */
    public StandardObjectProxy(EObject standardObject)
    {
        this.standardObject = standardObject;
    }

    /**
     * Returns the standard object.
     *
     * @return the standard object, may be {@code null}
     */
    public EObject getStandardObject()
    {
        return standardObject;
    }
}
