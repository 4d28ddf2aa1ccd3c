// Stand-in for 1C:EDT: module of the BSL language, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.bsl.model;

import org.eclipse.emf.ecore.EObject;

/**
 * A module of the BSL language.
 */
public interface Module
    extends EObject
{
}
