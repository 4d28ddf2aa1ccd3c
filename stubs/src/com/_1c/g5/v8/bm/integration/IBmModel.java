// Stand-in for 1C:EDT: BM model of a project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.bm.integration;

/**
 * The BM model of one V8 project.
 */
public interface IBmModel
{
    IBmGlobalEditingContext getGlobalContext();
}
