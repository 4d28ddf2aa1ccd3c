/*
 * Preview page that runs the inherited string collection inside an exclusive workspace operation
 * on the generator's project. The project is mapped to its DtProject and held with the BUILD
 * pipeline job for the duration of the collection. The operation is ended in a finally block, so
 * the project is released when collection fails as well.
 */
package com.e1c.langtool.v8.dt.internal.ui.generatestring;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com.e1c.langtool.ui.generatestring.PreviewStringsWizardPage;
import com.google.inject.Inject;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The Class V8ProjectPreviewStringsWizardPage.
 */
@SuppressWarnings("restriction")
public class V8ProjectPreviewStringsWizardPage
	extends PreviewStringsWizardPage
{

	@Inject
	private IWorkspaceOrchestrator workspaceOrchestrator;

	@Inject
	private IDtProjectManager dtProjectManager;

	@Override
	protected void collectTranslationStrings(IProgressMonitor monitor)
	{
		IProject project = getGenerator().getProject();
		IDtProject dtProject = dtProjectManager.getDtProject(project);
		// The handle returned here is the only way to end the operation, so it must reach
		// endOperation below.
		Object handle = workspaceOrchestrator.beginExclusiveOperation("collectTranslationStrings", //$NON-NLS-1$
			Arrays.asList(dtProject), ProjectPipelineJob.BUILD);
		try
		{
			super.collectTranslationStrings(monitor);
		}
		finally
		{
			workspaceOrchestrator.endOperation(handle);
		}
	}
}
