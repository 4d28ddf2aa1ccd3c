/*
 * Tests translated projects through the project editor, the File > New wizard and the services.
 * Each translated project is described by a .tproj file under DT-INF/translated of its source
 * project. Synchronizing creates a workspace project of that name whose configuration carries the
 * translate language as a plain language. The tests seed languages and translations by writing
 * manifests and files directly, and queue dialog callbacks with UiTests.onNextDialog before the
 * tool item that opens them. They call waitForJobs after saves and synchronizations so that
 * background work ends before results are read.
 */
package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatedProjectManager;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;
import com.e1c.langtool.v8.dt.projectsettings.TranslatedProjectManifest;
import com.e1c.langtool.v8.dt.ui.projecteditor.ITranslatedProjectSettings;
import com.e1c.langtool.v8.dt.ui.projecteditor.TranslateLanguagesSection;

/**
 * Translated projects of a configuration project in the translated-projects section; of an extension or
 * external-object project, with a translate language of its base project {@code Demo}; the File &gt; New wizard.
 */
public class TranslatedProjectsTest
{
    /**
     * Section title used to find the table and its tool items.
     */
    private static final String SECTION = "Translated Projects"; //$NON-NLS-1$

    @Test
    public void translatedProjectIsAddedSynchronizedAndDeleted() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        V8TranslateLanguage german = UiTests.language("de", "Deutsch"); //$NON-NLS-1$ //$NON-NLS-2$
        german.setOption(TranslationOption.MODEL_AND_INTERFACE);
        // The language manifest and a Products translation are written before the editor opens, so
        // the editor can offer German and the synchronization has a synonym to carry over.
        TranslateLanguageManifest.saveAll(demo, List.of(german), null);
        UiTests.write(demo, "translations/src/Catalogs/Products/Products_de.lstr", "Synonym=Produkte\n"); //$NON-NLS-1$ //$NON-NLS-2$
        ProjectEditor editor = UiTests.openProjectEditor(demo);

        UiTests.onNextDialog(shell -> {
            // Fields by position: text 0 becomes the project name, and the three picks become
            // columns 1 to 3 of the new row (Deutsch, English, English).
            UiTests.widgets(shell, Text.class).get(0).setText("Demo.de"); //$NON-NLS-1$
            UiTests.pick(UiTests.widgets(shell, Combo.class).get(0), "Deutsch"); //$NON-NLS-1$
            UiTests.pick(UiTests.widgets(shell, Combo.class).get(1), "English"); //$NON-NLS-1$
            UiTests.pick(UiTests.widgets(shell, Table.class).get(0), "English"); //$NON-NLS-1$
            UiTests.press(shell, IDialogConstants.FINISH_ID);
        });
        UiTests.runToolItem(editor, SECTION, "Add"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        assertTrue(demo.getFile("DT-INF/translated/Demo.de.tproj").exists()); //$NON-NLS-1$
        TableItem row = UiTests.table(editor, SECTION).getItem(0);
        // Columns 0 to 3 hold the name and the picks, and column 5 holds the status, Not created
        // until the first synchronization. Column 4 shows an image instead of text, so it is
        // checked on its own.
        assertEquals("Demo.de Deutsch English English Not created", row.getText(0) + ' ' + row.getText(1) + ' ' //$NON-NLS-1$
            + row.getText(2) + ' ' + row.getText(3) + ' ' + row.getText(5));
        assertNotNull(row.getImage(4));

        UiTests.pick(row.getParent(), "Demo.de"); //$NON-NLS-1$
        // Button 0 of the question that Synchronize asks is the synchronize choice.
        UiTests.onNextDialog(shell -> UiTests.press(shell, 0)); // Synchronize
        UiTests.runToolItem(editor, SECTION, "Synchronize"); //$NON-NLS-1$
        TestProjects.waitForJobs();
        IProject demoDe = ResourcesPlugin.getWorkspace().getRoot().getProject("Demo.de"); //$NON-NLS-1$
        // The copy's Products catalog now has a de synonym Produkte, taken from the .lstr file
        // written at setup.
        assertTrue(UiTests.read(demoDe, "src/Catalogs/Products/Products.mdo").contains("\"de\" value=\"Produkte")); //$NON-NLS-1$ //$NON-NLS-2$
        Configuration copy = CorePlugin.getService(IConfigurationProvider.class).getConfiguration(demoDe);
        // In the copy German is the default language, occurs exactly once, and is a plain language
        // rather than a V8TranslateLanguage.
        assertEquals("de", copy.getDefaultLanguage().getLanguageCode()); //$NON-NLS-1$
        assertEquals(1, copy.getLanguages().stream().filter(l -> "de".equals(l.getLanguageCode())).count()); //$NON-NLS-1$
        assertTrue(copy.getLanguages().stream().noneMatch(V8TranslateLanguage.class::isInstance));
        // Pending UI events are run so the row shows the status posted by the finished job.
        UiTests.processEvents();
        assertEquals("Synchronized", row.getText(5)); //$NON-NLS-1$

        // The first button under the table's grandparent is the automatic-synchronization option.
        // In SWT, setSelection fires no listener, so Selection is sent by hand.
        Button auto = UiTests.widgets(row.getParent().getParent(), Button.class).get(0);
        auto.setSelection(true);
        auto.notifyListeners(SWT.Selection, null);
        String customers = "src/Catalogs/Customers/Customers.mdo"; //$NON-NLS-1$
        // Replacing one word in the source's Customers catalog must reach the copy with no manual
        // synchronization, which shows the option took effect.
        UiTests.write(demo, customers, UiTests.read(demo, customers).replace("Покупатели", "Клиенты")); //$NON-NLS-1$ //$NON-NLS-2$
        TestProjects.waitForJobs();
        assertTrue(UiTests.read(demoDe, customers).contains("Клиенты")); //$NON-NLS-1$
        UiTests.processEvents();
        assertEquals("Synchronized", row.getText(5)); //$NON-NLS-1$

        // the editor closes before the status of a started synchronization is shown
        UiTests.assertNoUiTaskFails(() -> {
            // The status update of this synchronization can arrive after the editor is disposed;
            // any UI task that fails in that window fails the test.
            CorePlugin.getService(SynchronizationService.class)
                .startSync(CorePlugin.getService(ITranslatedProjectManager.class).getProject(demoDe));
            UiTests.page().closeEditor(editor, false);
            TestProjects.waitForJobs();
        });
        // A fresh editor is needed because the first one is closed; deleting there and saving
        // removes the .tproj file.
        ProjectEditor reopened = UiTests.openProjectEditor(demo);
        UiTests.pick(UiTests.table(reopened, SECTION), "Demo.de"); //$NON-NLS-1$
        UiTests.runToolItem(reopened, SECTION, "Delete"); //$NON-NLS-1$
        reopened.doSave(new NullProgressMonitor());
        assertFalse(demo.getFile("DT-INF/translated/Demo.de.tproj").exists()); //$NON-NLS-1$
    }

    @Test
    public void deletingTranslateLanguageUpdatesOrRemovesTheProjectsUsingIt() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        UiTests.addTranslateLanguage(demo, "de", "Deutsch"); //$NON-NLS-1$ //$NON-NLS-2$
        UiTests.addTranslateLanguage(demo, "fr", "Francais"); //$NON-NLS-1$ //$NON-NLS-2$
        ProjectEditor editor = UiTests.openProjectEditor(demo);
        // The settings are reached through the languages section's context, so projects can be
        // added without dialogs.
        ITranslatedProjectSettings projects =
            UiTests.section(editor, TranslateLanguagesSection.class).getContext().getTranslatedProjectSettings();
        projects.add(UiTests.translatedProject("ByDefault", "Deutsch")); //$NON-NLS-1$ //$NON-NLS-2$
        // Except ByDefault, each project passes null and then lists its interface languages: Both
        // uses German and French, OnlyGerman only German, English neither.
        projects.add(UiTests.translatedProject("Both", null, "Deutsch", "Francais")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        projects.add(UiTests.translatedProject("OnlyGerman", null, "Deutsch")); //$NON-NLS-1$ //$NON-NLS-2$
        projects.add(UiTests.translatedProject("English", null, "English")); //$NON-NLS-1$ //$NON-NLS-2$
        editor.doSave(new NullProgressMonitor());

        UiTests.pick(UiTests.table(editor, "Translate Languages"), "Deutsch"); //$NON-NLS-1$ //$NON-NLS-2$
        UiTests.runToolItem(editor, "Translate Languages", "Remove translate language"); //$NON-NLS-1$ //$NON-NLS-2$
        // Removing Deutsch and saving updates every project that used it.
        editor.doSave(new NullProgressMonitor());
        // ByDefault and OnlyGerman are gone, Both keeps only Francais, and English is unchanged.
        assertEquals("Both[Francais] English[English]", projects.getAllProjects().stream() //$NON-NLS-1$
            .map(project -> project.getName() + project.getInterfaceLanguageNames())
            .collect(Collectors.joining(" "))); //$NON-NLS-1$
        // The files on disk agree: only Both.tproj and English.tproj remain. The names are sorted
        // so the check does not rely on the order members returns.
        assertEquals(List.of("Both.tproj", "English.tproj"), List.of(demo.getFolder("DT-INF/translated").members()) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            .stream().map(IResource::getName).sorted().toList());
    }

    /** File &gt; New &gt; Translated Project on a selected V8 project. */
    @Test
    public void finishingTheNewWizardSavesTheSettings() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        INewWizard wizard = (INewWizard)PlatformUI.getWorkbench().getNewWizardRegistry()
            .findWizard("com.e1c.langtool.v8.dt.ui.translatedProjectWizard").createWizard(); //$NON-NLS-1$
        // The wizard takes its source project from the selection, so Demo is passed as a
        // StructuredSelection.
        wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(demo));
        WizardDialog dialog = new WizardDialog(UiTests.page().getWorkbenchWindow().getShell(), wizard);
        // Without blocking on open, the call returns at once, so the test can fill the fields and
        // press Finish.
        dialog.setBlockOnOpen(false);
        dialog.open();
        UiTests.widgets(dialog.getShell(), Text.class).get(0).setText("Demo.en"); //$NON-NLS-1$
        UiTests.pick(UiTests.widgets(dialog.getShell(), Table.class).get(0), "English"); //$NON-NLS-1$
        // Finishing writes Demo.en.tproj and adds the synchronization builder to Demo's .project;
        // both are read once the jobs end.
        UiTests.press(dialog.getShell(), IDialogConstants.FINISH_ID);
        TestProjects.waitForJobs();
        String manifest = UiTests.read(demo, "DT-INF/translated/Demo.en.tproj"); //$NON-NLS-1$
        assertTrue(manifest.contains("English"), manifest); //$NON-NLS-1$
        assertTrue(UiTests.read(demo, ".project").contains("com.e1c.langtool.sync.SynchronizationBuilder")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** An extension project takes its base project's translate language. */
    @Test
    public void extensionTakesBaseLanguageIntoItsConfiguration() throws Exception
    {
        IProject extension = takeBaseLanguageAndTranslatedProject("DemoExtension", "Translated Extension Projects"); //$NON-NLS-1$ //$NON-NLS-2$
        // The taken language appears as a Deutsch entry in the extension's own Configuration.mdo.
        assertTrue(UiTests.read(extension, "src/Configuration/Configuration.mdo").contains("name=\"Deutsch\"")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** The copy takes the storage's translation, before its base's copy exists, and its manifest names that base. */
    @Test
    public void externalObjectTakesBaseLanguage() throws Exception
    {
        IProject external = takeBaseLanguageAndTranslatedProject("DemoExternal", "Translated External Objects Projects"); //$NON-NLS-1$ //$NON-NLS-2$
        // The translation goes into the external project's own storage, and then only
        // DemoExternal.de is synchronized.
        UiTests.write(external, "translations/src/Catalogs/PriceList/PriceList_de.lstr", "Synonym=Preisliste\n"); //$NON-NLS-1$ //$NON-NLS-2$
        IProject copy = ResourcesPlugin.getWorkspace().getRoot().getProject("DemoExternal.de"); //$NON-NLS-1$
        CorePlugin.getService(SynchronizationService.class)
            .startSync(CorePlugin.getService(ITranslatedProjectManager.class).getProject(copy));
        TestProjects.waitForJobs();
        String priceList = UiTests.read(copy, "src/Catalogs/PriceList/PriceList.mdo"); //$NON-NLS-1$
        assertTrue(priceList.contains("\"de\" value=\"Preisliste"), priceList); //$NON-NLS-1$
        // Base-Project in the copy's PMF names Demo$de, the translated project of Demo picked in
        // the helper.
        assertTrue(UiTests.read(copy, "DT-INF/PROJECT.PMF").contains("Base-Project: Demo$de")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Imports Demo and the named dependent sample, and gives Demo a German translate language and
     * a translated project Demo$de. In the dependent project's editor it takes German from the
     * base, then adds name.de based on Demo$de in the given section. It returns the project after
     * checking its de.lang file and that its .tproj names Demo$de.
     */
    private static IProject takeBaseLanguageAndTranslatedProject(String name, String section) throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        IProject project = TestProjects.importSample(name);
        UiTests.addTranslateLanguage(demo, "de", "Deutsch"); //$NON-NLS-1$ //$NON-NLS-2$
        // Demo$de is saved straight into Demo's manifest, so the dependent project's dialog can
        // offer it as a base.
        TranslatedProjectManifest.saveAll(demo, List.of(UiTests.translatedProject("Demo$de", "Deutsch")), null); //$NON-NLS-1$ //$NON-NLS-2$
        ProjectEditor editor = UiTests.openProjectEditor(project);
        UiTests.onNextDialog(shell -> {
            // For this project the add-language dialog lists languages to pick from a table and is
            // confirmed with OK.
            UiTests.pick(UiTests.widgets(shell, Table.class).get(0), "Deutsch"); //$NON-NLS-1$
            UiTests.press(shell, IDialogConstants.OK_ID);
        });
        UiTests.runToolItem(editor, "Translate Languages", "Add translate language"); //$NON-NLS-1$ //$NON-NLS-2$
        UiTests.onNextDialog(shell -> {
            UiTests.widgets(shell, Text.class).get(0).setText(name + ".de"); //$NON-NLS-1$
            // Combo 2 chooses the base translated project; Demo$de is among its items because of
            // the manifest saved above.
            UiTests.pick(UiTests.widgets(shell, Combo.class).get(2), "Demo$de"); //$NON-NLS-1$
            UiTests.pick(UiTests.widgets(shell, Table.class).get(0), "Deutsch"); //$NON-NLS-1$
            UiTests.press(shell, IDialogConstants.FINISH_ID);
        });
        UiTests.runToolItem(editor, section, "Add"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        assertTrue(project.getFile("DT-INF/languages/de.lang").exists()); //$NON-NLS-1$
        String manifest = UiTests.read(project, "DT-INF/translated/" + name + ".de.tproj"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(manifest.contains("Demo$de"), manifest); //$NON-NLS-1$
        return project;
    }
}
