/*
 * Provides a wizard page that offers, as base projects, the translated projects of the
 * configuration that the current project's extension translates. getBaseProjectNames asks the
 * manager for the translating project behind the context's project. Only when that is an extension
 * project with a configuration project does it map the configuration's translated projects to
 * their names.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.extension.ITranslatingExtensionProject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.resources.IProject;

/**
 * Страница мастера редактирования проекта расширения для перевода.
 */
public class TranslatedExtensionProjectWizardPage extends AbstractTranslatedDependentProjectWizardPage
{
	public TranslatedExtensionProjectWizardPage(IObservableMap<Object, Object> attributesMap,
			ITranslatingProjectManager translatingProjectManager)
	{
		super(attributesMap, translatingProjectManager);
		setTitle(Messages.TranslatedExtensionProjectWizardPage_title);
		setDescription(Messages.TranslatedExtensionProjectWizardPage_description);
	}

	@Override
	protected List<String> getBaseProjectNames()
	{
		// Starting with an empty list means the page gets no names, rather than null, when the
		// project is not an extension or has no configuration.
		List<String> names = new ArrayList<>();
		IProject project = this.getContext().getProject();
		ITranslatingProject translating = this.translatingProjectManager.getProject(project);
		if (translating instanceof ITranslatingExtensionProject
				&& ((ITranslatingExtensionProject)translating).getTranslatingConfigurationProject() != null)
		{
			names = ((ITranslatingExtensionProject)translating).getTranslatingConfigurationProject()
					.getTranslatedProjects().stream()
					.map(ITranslatedProject::getProjectName)
					.collect(Collectors.toList());
		}
		return names;
	}
}
