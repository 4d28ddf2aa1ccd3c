/*
 * Drives the plug-in's Project Explorer commands and its translated-object import wizard on a
 * fresh copy of the Demo sample, then checks the workspace, the translation storage and the
 * configuration model they leave behind. Command wizards run through UiTests.executeWithWizard
 * with a callback that finds widgets by type or label and fills them. The import wizard is built
 * here from the workbench's import registry. Helpers fetch CorePlugin services for languages,
 * storage and configuration. Each test imports its own Demo, and the AfterEach hook deletes all
 * test projects.
 */
package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com._1c.g5.v8.dt.md.ui.navigator.adapters.LanguageNavigatorAdapter;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatedProjectManager;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.ui.generatestring.PreviewStringsWizardPage;
import com.e1c.langtool.v8.dt.internal.ui.translator.wizard.BlockerWizardPage;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.projectsettings.TranslatedProjectManifest;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectFactory;

/**
 * The plug-in's commands in the Project Explorer and its import wizard, run on the sample project
 * {@code Demo}: convert a language, generate strings, import from a translated project, do not translate.
 */
public class ProjectExplorerCommandsTest
{
    /**
     * Shared prefix of the command ids; each test appends the command's last segment.
     */
    private static final String COMMANDS = "com.e1c.langtool.v8.dt.ui.commands."; //$NON-NLS-1$

    /**
     * The bare Synonym feature of the Products catalog file, used both for storage reads and for
     * matching collected values.
     */
    private static final FeatureValue PRODUCTS_SYNONYM =
        new FeatureValue("src/Catalogs/Products/Products.mdo", FeatureKey.of("Synonym"), null); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Runs even after a failing test, so projects made by one test, such as Demo.English or
     * Demo.de, never reach the next.
     */
    @AfterEach
    void deleteProjects()
    {
        TestProjects.deleteAll();
    }

    @Test
    void convertEnglishIntoANewProject() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        // An existing temporary file, later given as the project location so that project creation
        // must fail.
        String file = Files.createTempFile("location", null).toString(); //$NON-NLS-1$
        UiTests.executeWithWizard(COMMANDS + "convertToTranslationLanguage", dialog -> { //$NON-NLS-1$
            Control page = dialog.getCurrentPage().getControl();
            UiTests.pick(page, "New project:"); //$NON-NLS-1$
            Text name = UiTests.widgets(page, Text.class).get(0);
            // The empty name, a name with a slash and the name of the existing source project must
            // each leave the page incomplete.
            for (String wrong : new String[] { "", "a/b", "Demo" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            {
                name.setText(wrong);
                assertFalse(dialog.getCurrentPage().isPageComplete(), wrong);
            }
            name.setText("Demo.English"); //$NON-NLS-1$
            // a location that is a file: the project cannot be made, so the wizard fails and stays open
            Button byDefault = UiTests.widgets(page, Button.class).stream()
                .filter(button -> button.getText().contains("default location")).findFirst().orElseThrow(); //$NON-NLS-1$
            // SWT's setSelection sends no Selection event, so the listeners are notified by hand
            // and the page reacts as it would to a click.
            byDefault.setSelection(false);
            byDefault.notifyListeners(SWT.Selection, null);
            // The second Text on the page is taken as the location field.
            UiTests.widgets(page, Text.class).get(1).setText(file);
            // With a file as the location, finish returns false and the wizard stays usable; going
            // back to the default location below makes the page complete and finish succeed.
            assertFalse(dialog.getCurrentPage().getWizard().performFinish());
            byDefault.setSelection(true);
            byDefault.notifyListeners(SWT.Selection, null);
            assertTrue(dialog.getCurrentPage().isPageComplete());
            assertTrue(dialog.getCurrentPage().getWizard().performFinish());
        }, demo);
        // The conversion continues in background jobs, so the test waits for them before
        // inspecting the workspace.
        TestProjects.waitForJobs();

        IProject target = ResourcesPlugin.getWorkspace().getRoot().getProject("Demo.English"); //$NON-NLS-1$
        // The new project must carry the dependent-project nature and the dependent translation
        // builder in its build spec.
        assertTrue(target.hasNature("com.e1c.langtool.v8.dt.resourcestorage.dependentProjectNature")); //$NON-NLS-1$
        assertTrue(Arrays.stream(target.getDescription().getBuildSpec()).anyMatch(
            c -> c.getBuilderName().equals("com.e1c.langtool.v8.dt.resourcestorage.dependentTranslationBuilder"))); //$NON-NLS-1$
        assertTrue(target.getFile("DT-INF/languages/en.lang").exists()); //$NON-NLS-1$
        TranslateLanguage english = language(demo, "en"); //$NON-NLS-1$
        // The English synonym now lives in storage, so reading the Products synonym in English
        // from Demo gives Products.
        assertEquals("Products", storage().getTranslation(demo, PRODUCTS_SYNONYM, english)); //$NON-NLS-1$
        Configuration configuration = configuration(demo);
        // English is still in the configuration, now as a V8TranslateLanguage, while the catalog's
        // synonym map has no en entry left.
        assertTrue(configuration.getLanguages().stream() // back as a translate language
            .anyMatch(l -> l instanceof V8TranslateLanguage && "en".equals(l.getLanguageCode()))); //$NON-NLS-1$
        assertNull(UiTests.catalog(demo, "Products").getSynonym().get("en")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    void conversionOffersTheNonDefaultLanguagesOfTheSelection() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        List<Language> languages = configuration(demo).getLanguages();
        // Whether the selection is the project, its Languages folder adapter or the second
        // language, only English is checked. Selecting the configuration's first language checks
        // nothing.
        assertEquals(List.of("English"), offeredLanguages(demo)); //$NON-NLS-1$
        assertEquals(List.of("English"), offeredLanguages(new LanguageNavigatorAdapter.Folder(demo))); //$NON-NLS-1$
        assertEquals(List.of("English"), offeredLanguages(languages.get(1))); //$NON-NLS-1$
        assertEquals(List.of(), offeredLanguages(languages.get(0)));
    }

    /**
     * Generates strings for one catalog with the copy-source option, checks that the preview lists
     * its keys, then finishes the wizard.
     */
    @Test
    void generateWritesThePreviewedStringsOfACatalog() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        TranslateLanguage german = addGerman(demo);
        UiTests.executeWithWizard(COMMANDS + "generateTranslationStrings", dialog -> { //$NON-NLS-1$
            UiTests.pick(dialog.getCurrentPage().getControl(), "Copy the source text"); //$NON-NLS-1$
            // The preview page is taken from getNextPage and shown directly instead of by pressing
            // Next.
            PreviewStringsWizardPage preview = (PreviewStringsWizardPage)dialog.getCurrentPage().getNextPage();
            dialog.showPage(preview);
            List<String> keys = new ArrayList<>();
            for (TableItem item : UiTests.widgets(preview.getControl(), Table.class).get(0).getItems())
            {
                // Column 1 of the preview table holds the feature key text.
                keys.add(item.getText(1));
            }
            assertTrue(keys.containsAll(List.of("Synonym", "Attribute.Price.Synonym")), keys.toString()); //$NON-NLS-1$ //$NON-NLS-2$
            assertTrue(preview.getWizard().performFinish());
        }, UiTests.catalog(demo, "Products")); //$NON-NLS-1$

        // Because the source text was copied, the German translation equals the catalog's own
        // synonym.
        assertEquals("Товары", storage().getTranslation(demo, PRODUCTS_SYNONYM, german)); //$NON-NLS-1$
        IWorkspaceOrchestrator orchestrator = CorePlugin.getService(IWorkspaceOrchestrator.class);
        List<IDtProject> projects = List.of(CorePlugin.getService(IDtProjectManager.class).getDtProject(demo));
        // An exclusive operation on Demo must begin and end on another thread within 10 seconds.
        // Otherwise get throws a TimeoutException and the test fails.
        CompletableFuture.runAsync(
            () -> orchestrator.endOperation(orchestrator.beginExclusiveOperation("test", projects, null))) //$NON-NLS-1$
            .get(10, TimeUnit.SECONDS);
    }

    @Test
    void filterSectionsSetTheParametersOfTheirProvider() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        addGerman(demo);
        UiTests.executeWithWizard(COMMANDS + "generateTranslationStrings", dialog -> { //$NON-NLS-1$
            Control settings = dialog.getCurrentPage().getControl();
            PreviewStringsWizardPage preview = (PreviewStringsWizardPage)dialog.getCurrentPage().getNextPage();
            // The map is fetched once, before any choice, and read again later. The assertions
            // therefore rely on the generator updating this same map instance.
            Map<String, Object> parameters = preview.getGenerator().getFilterParameters();
            UiTests.pick(settings, "Take from a provider:"); //$NON-NLS-1$
            dialog.showPage(preview);
            // Showing the preview applies the default provider choice, which sets only the
            // camel-case parameter.
            assertEquals(Boolean.TRUE, parameters.get("fill-md-name-from-camelcase-by-synonym")); //$NON-NLS-1$
            assertFalse(parameters.containsKey("fill-collected-string-by-translated-project")); //$NON-NLS-1$

            dialog.showPage(preview.getPreviousPage());
            // The provider combo is found as the first Combo on the settings page with exactly two
            // items.
            Combo providers = UiTests.widgets(settings, Combo.class).stream()
                .filter(c -> c.getItemCount() == 2)
                .findFirst()
                .orElseThrow();
            UiTests.pick(providers, providers.getItem(1));
            preview.getWizard().performFinish();
            // After the second provider is picked and the wizard finishes, its key is present and
            // the camel-case key is gone. Switching providers therefore removes the other
            // section's parameters.
            assertTrue(parameters.containsKey("fill-collected-string-by-translated-project")); //$NON-NLS-1$
            assertFalse(parameters.containsKey("fill-md-name-from-camelcase-by-synonym")); //$NON-NLS-1$
        }, demo);
    }

    @Test
    void importTakesTheTextsOfATranslatedProject() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        TranslateLanguage german = addGerman(demo);
        // Demo's own context storage gets Produkte, the value an import without replace must keep.
        storage().getStorage(demo, new StorageID(StorageID.CONTEXT, demo.getName()))
            .setTranslation(PRODUCTS_SYNONYM, german, "Produkte", true); //$NON-NLS-1$
        V8TranslatedProject settings = V8TranslatedProjectFactory.eINSTANCE.createV8TranslatedProject();
        settings.setName("Demo.de"); //$NON-NLS-1$
        settings.getInterfaceLanguageNames().add("German"); //$NON-NLS-1$
        // Saves a translated-project setting named Demo.de with German as its interface language
        // into Demo's manifest. Synchronisation of that project then fills the workspace project
        // Demo.de, which is read once its jobs end.
        TranslatedProjectManifest.saveAll(demo, List.of(settings), null);
        IProject copy = ResourcesPlugin.getWorkspace().getRoot().getProject("Demo.de"); //$NON-NLS-1$
        CorePlugin.getService(SynchronizationService.class)
            .startSync(CorePlugin.getService(ITranslatedProjectManager.class).getProject(copy));
        TestProjects.waitForJobs();
        Catalog translated = UiTests.catalog(copy, "Products"); //$NON-NLS-1$
        // Sets the copy's German synonym to a value that differs from storage and saves it, so
        // each import mode shows in the result.
        translated.getSynonym().put("de", "Waren"); //$NON-NLS-1$ //$NON-NLS-2$
        translated.eResource().save(null);

        // Without replace the stored Produkte stays; with replace the copy's Waren takes over.
        importFrom(translated, false);
        assertEquals("Produkte", storage().getTranslation(demo, PRODUCTS_SYNONYM, german)); //$NON-NLS-1$
        importFrom(translated, true);
        assertEquals("Waren", storage().getTranslation(demo, PRODUCTS_SYNONYM, german)); //$NON-NLS-1$

        // When Demo's own catalog is the source, the wizard starts on a blocker page that has an
        // error message and cannot finish.
        IWizard blocked = importFrom(UiTests.catalog(demo, "Products"), false); //$NON-NLS-1$
        assertTrue(blocked.getStartingPage() instanceof BlockerWizardPage);
        assertNotNull(((BlockerWizardPage)blocked.getStartingPage()).getErrorMessage());
        assertFalse(blocked.canFinish());
    }

    @Test
    void doNotTranslateWritesTheRulesOnce() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        addGerman(demo);
        Object[] selection =
            { UiTests.catalog(demo, "Customers"), UiTests.catalog(demo, "Products").getAttributes().get(0) }; //$NON-NLS-1$ //$NON-NLS-2$
        // The same selection is run twice, and the files must read the same after each run, so a
        // repeat adds no duplicate rule.
        for (int run = 0; run < 2; run++)
        {
            UiTests.select(selection);
            UiTests.execute(COMMANDS + "ignoreMdObjectTranslation", Map.of(), selection); //$NON-NLS-1$
            TestProjects.waitForJobs();
            // A whole object gets the file name followed by "*". An attribute gets the file name
            // and its key path ending in ".*".
            assertEquals("Customers.mdo *", read(demo, "src/Catalogs/Customers/.transignore")); //$NON-NLS-1$ //$NON-NLS-2$
            assertEquals("Products.mdo Attribute.Price.*", read(demo, "src/Catalogs/Products/.transignore")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        TranslationStringsGenerator generator = new TranslationStringsGenerator();
        generator.setProject(demo);
        // A generator over Demo must then skip every Customers value and every Attribute.Price key
        // but still yield the Products synonym, so the rules exclude no more than asked.
        List<FeatureValue> collected = generator.collect(null);
        assertFalse(collected.stream().anyMatch(v -> v.getResourceId().contains("Customers") //$NON-NLS-1$
            || v.getKey().toString().startsWith("Attribute.Price"))); //$NON-NLS-1$
        assertTrue(collected.contains(PRODUCTS_SYNONYM));
    }

    @Test
    void doNotTranslateContentWritesTheContentRuleOnce() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        addGerman(demo);
        // The first subsystem, whose folder is Main as the path below shows.
        Object main = configuration(demo).getSubsystems().get(0);
        for (int run = 0; run < 2; run++)
        {
            UiTests.select(main);
            UiTests.execute(COMMANDS + "ignoreSubsystemContentTranslation", Map.of(), main); //$NON-NLS-1$
            TestProjects.waitForJobs();
        }
        // Checked once after two runs: the content rule must appear a single time.
        assertEquals("* content", read(demo, "src/Subsystems/Main/.transignore")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Opens the conversion wizard on the given selection and returns the texts of the checked rows
     * of its first table, which are the languages the wizard preselects.
     */
    private static List<String> offeredLanguages(Object selected) throws Exception
    {
        List<String> checked = new ArrayList<>();
        UiTests.executeWithWizard(COMMANDS + "convertToTranslationLanguage", dialog -> { //$NON-NLS-1$
            for (TableItem item : UiTests.widgets(dialog.getCurrentPage().getControl(), Table.class).get(0)
                .getItems())
            {
                if (item.getChecked())
                {
                    checked.add(item.getText());
                }
            }
        }, selected);
        return checked;
    }

    /**
     * Builds the import wizard from the registry and initialises it with the selection. The dialog
     * is created but not opened, which builds the pages. The wizard finishes unless the current
     * page is the blocker, and it is returned so that callers can inspect its pages.
     */
    private static IWizard importFrom(Object selected, boolean replace) throws Exception
    {
        IWorkbenchWizard wizard = PlatformUI.getWorkbench()
            .getImportWizardRegistry()
            .findWizard("com.e1c.langtool.v8.dt.ui.translatedObjectImportWizard") //$NON-NLS-1$
            .createWizard();
        wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(selected));
        WizardDialog dialog = new WizardDialog(UiTests.page().getWorkbenchWindow().getShell(), wizard);
        try
        {
            dialog.create();
            if (!(dialog.getCurrentPage() instanceof BlockerWizardPage))
            {
                if (replace)
                {
                    UiTests.pick(dialog.getCurrentPage().getControl(), "Replace existing translations"); //$NON-NLS-1$
                }
                wizard.performFinish();
            }
        }
        finally
        {
            // Closing in finally disposes the dialog's shell even when a step throws.
            dialog.close();
        }
        return wizard;
    }

    private static TranslateLanguage addGerman(IProject project)
    {
        UiTests.addTranslateLanguage(project, "de", "German"); //$NON-NLS-1$ //$NON-NLS-2$
        return language(project, "de"); //$NON-NLS-1$
    }

    /**
     * Returns the interface language with the given code from the translating project; orElseThrow
     * fails the test if the code is absent.
     */
    private static TranslateLanguage language(IProject project, String code)
    {
        return CorePlugin.getService(ITranslatingProjectManager.class)
            .getProject(project)
            .getInterfaceLanguages()
            .stream()
            .filter(l -> code.equals(l.getLanguageCode()))
            .findFirst()
            .orElseThrow();
    }

    private static ITranslationStorageManager storage()
    {
        return CorePlugin.getService(ITranslationStorageManager.class);
    }

    private static Configuration configuration(IProject project)
    {
        return CorePlugin.getService(IConfigurationProvider.class).getConfiguration(project);
    }

    /**
     * Reads the file from its local file-system location and trims surrounding whitespace, so a
     * trailing line break does not affect exact comparisons.
     */
    private static String read(IProject project, String path) throws Exception
    {
        IFile file = project.getFile(path);
        return Files.readString(file.getLocation().toFile().toPath()).trim();
    }
}
