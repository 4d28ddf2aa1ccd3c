// Stand-in for 1C:EDT: a proxy of a standard attribute in the UI, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.md.ui.sattribute;

import org.eclipse.emf.ecore.EObject;

/**
 * Stands in the UI for a standard attribute or tabular section.
 */
public class StandardObjectProxy
{
    private final EObject standardObject;

    public StandardObjectProxy(EObject standardObject)
    {
        this.standardObject = standardObject;
    }

    public EObject getStandardObject()
    {
        return standardObject;
    }
}
