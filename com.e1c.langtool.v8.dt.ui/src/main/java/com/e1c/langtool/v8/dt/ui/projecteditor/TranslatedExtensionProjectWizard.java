/*
 * Sets up a wizard for adding an extension translated project. init binds the editing context,
 * marks the wizard as creating, installs a freshly created extension project model and refreshes
 * the attribute map from it. The page it builds receives that map and the translating project
 * manager, which the wizard keeps only to pass on to the page.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectFactory;
import com.google.inject.Inject;

import org.eclipse.core.databinding.observable.map.IObservableMap;

/**
 * Мастер редактирования переведенного проекта расширения.
 */
public class TranslatedExtensionProjectWizard extends AbstractTranslatedDependentProjectWizard
{
	private final ITranslatingProjectManager translatingProjectManager;

	@Inject
	public TranslatedExtensionProjectWizard(ITranslatingProjectManager translatingProjectManager,
			IResourceLookup resourceLookup) {
		super(resourceLookup);
		this.translatingProjectManager = translatingProjectManager;
	}

	@Override
	public void init(ISettingsEditingContext editingContext) {
		setEditingContext(editingContext);
		
		// init always treats the wizard as creating a project; no existing project is taken from
		// the editing context.
		this.isNew = true;
		setProject(V8TranslatedProjectFactory.eINSTANCE.createV8TranslatedExtensionProject());
		updateAttributeMap(this.getProject());
	}

	@Override
	protected TranslatedProjectWizardPage createTranslatedProjectWizardPage(
			IObservableMap<Object, Object> attributesMap)
	{
		return new TranslatedExtensionProjectWizardPage(attributesMap, this.translatingProjectManager);
	}

	@Override
	protected V8TranslatedProject createTranslatedProject() {
		return V8TranslatedProjectFactory.eINSTANCE.createV8TranslatedExtensionProject();
	}
}
