// Stand-in for 1C:EDT: registry of external property managers, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.md;

import com._1c.g5.v8.bm.integration.IBmModel;

/**
 * Gives the external property manager of a BM model (an OSGi service).
 */
public interface IExternalPropertyManagerRegistry
{
    IExternalPropertyManager getExternalPropertyManager(IBmModel model);
}
