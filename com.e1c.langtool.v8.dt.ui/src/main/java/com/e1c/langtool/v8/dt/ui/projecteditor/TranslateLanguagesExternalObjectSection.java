/*
 * Adds a translation language for external object projects. A project with a parent goes through
 * the selection routine; a standalone one gets a modal wizard, and the viewer is reloaded
 * afterwards. Base-language conversion is delegated to convertLanguages.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com.e1c.langtool.platform.TranslateLanguage;

import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;

public class TranslateLanguagesExternalObjectSection
	extends TranslateLanguagesExtensionSection
{
	@Override
	protected void addLanguageToTranslation() {
		final IV8Project v8Project = v8ProjectManager.getProject(editor.getProject());
		// Projects that are not external object projects, including a null lookup result, return
		// without opening any dialog.
		if(!(v8Project instanceof IExternalObjectProject)) {
			return;
		}
		final IExternalObjectProject extProject = (IExternalObjectProject)v8Project;
		if (extProject.getParent() != null) {
			selectLanguageToTranslation();
		} else {
			TranslateLanguageWizard wizard = new TranslateLanguageWizard();
			wizard.init(getContext());
			WizardDialog dialog = new WizardDialog(editor.getSite().getShell(), wizard);
			dialog.open();
			// open() blocks until the modal dialog closes, so the reload runs afterwards whether
			// the wizard finished or was cancelled.
			loadViewerInput();
		}
	}
	
	@Override
	protected void convetBaseLanguages(List<TranslateLanguage> languages) {
		convertLanguages(languages);
	}

}
