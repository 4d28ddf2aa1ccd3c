// Stand-in for 1C:EDT: region of a BSL module, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.bsl.model;

import org.eclipse.emf.ecore.EObject;

/**
 * A region of a BSL module.
 */
public interface RegionPreprocessor
    extends EObject
{
}
