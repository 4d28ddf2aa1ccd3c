/*
 * A language section for dependent projects, in which translate languages are picked from the
 * parent project's interface languages instead of being created. Adding a language opens a
 * multi-select dialog over those languages and drops names already in the settings. For an
 * extension, it first adopts any missing Language objects from the parent configuration. It then
 * makes a V8TranslateLanguage setting from each matching project language, using the chosen
 * option, and reloads the viewer. It uses the editor, the context and loadViewerInput from the
 * base section.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDependentProject;
import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.md.extension.adopt.IModelObjectAdopter;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.flags.ui.SharedImages;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.util.LanguageUtil;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class TranslateLanguagesExtensionSection
	extends TranslateLanguagesSection
{
	@Inject
	private ITranslatingProjectManager translatingProjectManager;

	@Inject
	private IConfigurationProvider configurationProvider;
			
	@Inject
	private IModelObjectAdopter modelObjectAdopter;
	
	@Inject
	protected IV8ProjectManager v8ProjectManager;

	/**
	 * The order matters. Adoption has to run first so that convertLanguages finds the adopted
	 * languages in the project's language list.
	 */
	protected void convetBaseLanguages(List<TranslateLanguage> languages) {
		addLanguagesToExtension(languages);
		convertLanguages(languages);
	}
	
	private void addLanguagesToExtension(List<TranslateLanguage> languages) {
		// A set of names, so selected languages with the same name merge into one.
		Set<String> addToExtension = languages.stream().map(l -> l.getName()).collect(Collectors.toSet());
		
		Configuration extension = configurationProvider.getConfiguration(editor.getProject());
		// Names already in the extension are dropped. Selecting {English, German} when the
		// extension has English leaves only German to adopt.
		for (Language language : extension.getLanguages()) {
			addToExtension.remove(language.getName());
		}
		if (addToExtension.isEmpty()) {
			return;
		}
		
		final IV8Project v8Project = v8ProjectManager.getProject(editor.getProject());
		// Only extension projects adopt languages. For any other project nothing is adopted, and
		// convertLanguages matches only languages that are already present.
		if(!(v8Project instanceof IExtensionProject)) {
			return;
		}
		final IExtensionProject extProject = (IExtensionProject)v8Project;
		final IProject sourceProject = extProject.getParentProject();
		final ITranslatingProject translating = translatingProjectManager.getProject(sourceProject);
		// The parent must be translating and must be a configuration translating project.
		if (!translating.isTranslating() || !(translating instanceof ITranslatingConfigurationProject)) {
			return;
		}
		Configuration configuration = configurationProvider.getConfiguration(sourceProject);
		for (Language language : configuration.getLanguages()) {
			if (addToExtension.contains(language.getName())) {
				try {
					// A failed adoption is logged and the loop goes on. That language is then
					// absent from the project and gets no setting.
					modelObjectAdopter.adoptAndAttach(language, extProject, new NullProgressMonitor());
				} catch (CoreException e) {
					V8UiPlugin.logError(e);
				}
			}	
		}
	}

	protected void convertLanguages(List<TranslateLanguage> languages) {
		// Maps each name to the selected language so that its translation option can be looked up.
		Map<String, TranslateLanguage> langNames = languages.stream().collect(Collectors.toMap(l -> l.getName(), l -> l));
		IV8Project v8project = v8ProjectManager.getProject(editor.getProject());
		// Walks the project's languages, not the selection, so a selected name with no matching
		// project language produces nothing.
		for (Language language : v8project.getLanguages()) {
			TranslateLanguage source = langNames.get(language.getName());
			if (source != null) {
				V8TranslateLanguage newLang = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
				LanguageUtil.copyLanguageContent(language, newLang);
				// Removing the name means a second project language with the same name is not
				// added again.
				langNames.remove(language.getName());
				// Only the option comes from the selected base language. All other content is
				// copied from the project's Language.
				newLang.setOption(source.getOption());
				context.getTranslateLanguageSettings().add(newLang);
			}
		}
	}

	@Override
	protected void addLanguageToTranslation() {
		// Instead of creating a new language, the user picks one from the parent project.
		selectLanguageToTranslation();
	}
	
	protected void selectLanguageToTranslation() {
		final IV8Project v8Project = v8ProjectManager.getProject(editor.getProject());
		// Projects that are not dependent return without showing a dialog.
		if (!(v8Project instanceof IDependentProject)) {
			return;
		}
		final IDependentProject dependent = (IDependentProject)v8Project;
		final IProject sourceProject = dependent.getParentProject();
		final ITranslatingProject translating = translatingProjectManager.getProject(sourceProject);
		if (!translating.isTranslating()) {
			return;
		}
		
		ILabelProvider renderer = new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof TranslateLanguage) {
					return ((TranslateLanguage)element).getName();
				}
				return super.getText(element);
			}
			
			@Override
			public Image getImage(Object element) {
				if (element instanceof TranslateLanguage) {
					// The flag comes from the source project and is looked up by language code.
					return SharedImages.getLanguageFlagImage(sourceProject, ((TranslateLanguage)element).getLanguageCode());
				}
				return null;
			}
		};
		
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(editor.getSite().getShell(), renderer);
		dialog.setTitle(Messages.TranslateLanguagesExtensionSection_Select_translate_language);
		dialog.setMessage(Messages.TranslateLanguagesExtensionSection_Select_translate_language_from_base_Configuration_project);
		dialog.setMultipleSelection(true);
		// Only the parent's interface languages can be chosen.
		dialog.setElements(translating.getInterfaceLanguages().toArray());
		
		if (dialog.open() == ElementListSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			List<TranslateLanguage> languages = new ArrayList<>();
			for (Object item : result) {
				if (item instanceof TranslateLanguage) {
					languages.add((TranslateLanguage)item);
				}
			}
			// Names that already have a setting are skipped. If English is already configured,
			// picking English and French passes on only French.
			Set<String> skip = context.getTranslateLanguageSettings().getAllLanguages().stream().map(l -> l.getName()).collect(Collectors.toSet());
			languages = languages.stream().filter(l -> !skip.contains(l.getName())).collect(Collectors.toList());
			if (!languages.isEmpty()) {
				convetBaseLanguages(languages);
				// The viewer is refreshed only when a language was actually passed on.
				loadViewerInput();
			}
		}
	}
	
}
