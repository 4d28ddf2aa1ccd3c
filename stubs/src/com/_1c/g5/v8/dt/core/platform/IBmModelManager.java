// Stand-in for 1C:EDT: manager of BM models, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.bm.integration.IBmModel;

import org.eclipse.core.resources.IProject;

/**
 * Gives the BM model of a V8 project (an OSGi service).
 */
public interface IBmModelManager
{
    IBmModel getModel(IProject project);
}
