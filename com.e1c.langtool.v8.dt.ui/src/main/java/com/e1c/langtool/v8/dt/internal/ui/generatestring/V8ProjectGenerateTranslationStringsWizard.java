/*
 * Adapts the generic generation wizard to projects of the development workspace. It supplies its
 * own preview page through an injected provider. It also runs the inherited collect-and-save step
 * inside an exclusive workspace operation on the project's DtProject, with the BUILD pipeline job,
 * so the strings are gathered and written while that project is held exclusively.
 */
package com.e1c.langtool.v8.dt.internal.ui.generatestring;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com.e1c.langtool.ui.generatestring.GenerateTranslationStringsWizard;
import com.e1c.langtool.ui.generatestring.PreviewStringsWizardPage;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The Class V8ProjectGenerateTranslationStringsWizard.
 */
@SuppressWarnings("restriction")
public class V8ProjectGenerateTranslationStringsWizard
	extends GenerateTranslationStringsWizard
{

	@Inject
	private IWorkspaceOrchestrator workspaceOrchestrator;

	@Inject
	private IDtProjectManager dtProjectManager;

	@Inject
	private Provider<V8ProjectPreviewStringsWizardPage> previewStringsWizardPageProvider;

	@Override
	protected PreviewStringsWizardPage getPreviewStringsPage()
	{
		// Supplies the project-specific preview page, which locks the project in the same way
		// while it collects strings.
		return previewStringsWizardPageProvider.get();
	}

	@Override
	protected void collectAndSaveTranslationStrings(IProgressMonitor monitor)
	{
		IProject project = generator.getProject();
		IDtProject dtProject = dtProjectManager.getDtProject(project);
		// The operation begins before the try, so if beginning fails there is no handle to end;
		// once it has begun, finally releases it even when collection throws.
		Object handle = workspaceOrchestrator.beginExclusiveOperation("collectAndSaveTranslationStrings", //$NON-NLS-1$
			Arrays.asList(dtProject), ProjectPipelineJob.BUILD);

		try
		{
			super.collectAndSaveTranslationStrings(monitor);
		}
		finally
		{
			workspaceOrchestrator.endOperation(handle);
		}
	}
}
