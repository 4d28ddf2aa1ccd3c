/*
 * Opens a language conversion wizard for each project that the languages picked in the workbench
 * selection belong to. execute reads the active page's selection, and getSelectedObjects turns it
 * into a map from project to the languages to convert. For each entry, a wizard from the injected
 * provider is initialised with that project and language set, then opened in a dialog on the
 * window's shell. A selected project or language folder expands to all of the configuration's
 * languages except the default language and any V8TranslateLanguage. A selected language is taken
 * on its own.
 */
package com.e1c.langtool.v8.dt.internal.ui.commands;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.md.ui.navigator.adapters.LanguageNavigatorAdapter;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.navigator.adapters.IndexedTopObjectCollectionNavigatorAdapterBase;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.ui.languageconverter.wizard.LanguageConversionWizard;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class ConvertToTranslationLanguageHandler extends AbstractHandler {

    @Inject
    private IResourceLookup resourceLookup;

    @Inject
    private IConfigurationProvider configurationProvider;

    @Inject
    private Provider<LanguageConversionWizard> conversionWizardProvider;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        ISelection selection = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().getSelection();
        Map<IProject, Set<Language>> projectLanguagesMap = getSelectedObjects(selection);
        // Iteration follows HashMap order, so with several projects the dialogs open in no fixed
        // order. A project may map to an empty set, and its wizard still opens.
        for (Map.Entry<IProject, Set<Language>> entry : projectLanguagesMap.entrySet()) {
            LanguageConversionWizard wizard = createLanguageConversionWizard();
            wizard.init(entry.getKey(), entry.getValue());
            WizardDialog dialog = new WizardDialog(
                    HandlerUtil.getActiveWorkbenchWindow(event).getShell(), wizard);
            dialog.open();
        }

        return null;
    }

    /**
     * Returns an empty map for a non-structured selection. Items from the same project share one
     * set, so repeated languages collapse, and items of any other type are skipped.
     */
    private Map<IProject, Set<Language>> getSelectedObjects(ISelection selection) {
        Map<IProject, Set<Language>> result = new HashMap<>();

        if (!(selection instanceof IStructuredSelection)) {
            return result;
        }

        IStructuredSelection sel = (IStructuredSelection) selection;
        @SuppressWarnings("unchecked")
        Iterator<Object> iterator = sel.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            IProject project = null;

            // Three kinds of item resolve to a project: the project itself, a language folder node
            // that must also be an indexed collection adapter to yield its project, or a
            // configuration language that is not a V8TranslateLanguage.
            if (item instanceof IProject) {
                project = (IProject) item;
            } else if (item instanceof LanguageNavigatorAdapter.Folder
                    && item instanceof IndexedTopObjectCollectionNavigatorAdapterBase) {
                project = ((IndexedTopObjectCollectionNavigatorAdapterBase) item).getProject();
            } else if (item instanceof Language && !(item instanceof V8TranslateLanguage)) {
                project = resourceLookup.getProject((Language) item);
            }

            if (project != null) {
                // The entry is created before the checks below, so a project whose item adds
                // nothing still gets an empty set.
                Set<Language> languageSet = result.computeIfAbsent(project, e -> new HashSet<>());
                if (item instanceof Language) {
                    Language language = ((Language) item);
                    Configuration configuration = configurationProvider.getConfiguration(language);
                    // A selected language is kept only when its configuration is found and it is
                    // not the default language. Selecting only the default language therefore
                    // leaves its project with an empty set.
                    if (configuration != null && !language.equals(configuration.getDefaultLanguage())) {
                        languageSet.add(language);
                    }
                } else {
                    // A project or folder item adds every configuration language except the
                    // default and any V8TranslateLanguage. A missing configuration or language
                    // list adds nothing.
                    Configuration configuration = configurationProvider.getConfiguration(project);
                    if (configuration != null) {
                        Language defaultLanguage = configuration.getDefaultLanguage();
                        EList<Language> languages = configuration.getLanguages();
                        if (languages != null) {
                            for (Language language : languages) {
                                if (!(language instanceof V8TranslateLanguage) && !language.equals(defaultLanguage)) {
                                    languageSet.add(language);
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    private LanguageConversionWizard createLanguageConversionWizard() {
        return conversionWizardProvider.get();
    }
}
