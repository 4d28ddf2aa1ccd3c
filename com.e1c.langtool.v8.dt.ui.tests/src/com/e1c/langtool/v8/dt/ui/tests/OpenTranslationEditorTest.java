package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.navigator.ICommonActionConstants;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.ui.editor.input.IDtEditorInput;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.ui.editor.TranslationEditor;

/**
 * The translation editor opens from the Project Explorer (Open on a catalog) and through the "Open Translation"
 * command with its feature parameters; on a project that does not translate the command only tells so.
 */
public class OpenTranslationEditorTest
{
    /**
     * Full id of the "Open Translation" command. The handler is looked up by this id in
     * plugin.xml, and the command object comes from the command service.
     */
    private static final String COMMAND = "com.e1c.langtool.v8.dt.ui.commands.openEditorTranslation"; //$NON-NLS-1$

    /**
     * Editors are closed without saving before the imported projects are deleted, so no open
     * editor is left on a removed resource.
     */
    @AfterEach
    public void cleanUp()
    {
        UiTests.page().closeAllEditors(false);
        TestProjects.deleteAll();
    }

    @Test
    public void opensTheEditorOnTheSelectedObjectOrItsFeature() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        Configuration configuration = CorePlugin.getService(IConfigurationProvider.class).getConfiguration(demo);
        // A one-element array lets the dialog callback hand the shell title back out of the
        // lambda.
        String[] title = new String[1];
        // This must be registered before the command runs: it closes the dialog, so the command
        // does not wait on it.
        UiTests.onNextDialog(shell -> {
            title[0] = shell.getText();
            shell.close();
        });
        // Demo has no translate language yet, so the command only shows the setup dialog and opens
        // no editor.
        execute(Map.of(), configuration);
        assertEquals("Set up the project for translation", title[0]); //$NON-NLS-1$
        assertNull(UiTests.page().getActiveEditor());

        // With German added, Demo translates, and the same command now opens the editor.
        UiTests.addTranslateLanguage(demo, "de", "German"); //$NON-NLS-1$ //$NON-NLS-2$
        // With useFeature "true", the feature parameter is resolved on the selected configuration.
        // DefaultLanguage leads to a Language, so only that language's strings are shown.
        execute(Map.of("com._1c.g5.v8.dt.ui.commandParemeters.feature", "DefaultLanguage", //$NON-NLS-1$ //$NON-NLS-2$
            "com._1c.g5.v8.dt.ui.commandParameters.useFeature", "true"), configuration); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(List.of("Language.Русский.Synonym=Русский"), strings()); //$NON-NLS-1$
        // a feature path that ends in a plain value opens the object that holds it
        execute(Map.of("com._1c.g5.v8.dt.ui.commandParemeters.feature", "Name", //$NON-NLS-1$ //$NON-NLS-2$
            "com._1c.g5.v8.dt.ui.commandParameters.useFeature", "true"), configuration); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(configuration, ((IDtEditorInput)UiTests.page().getActiveEditor().getEditorInput()).getModel());

        Catalog products = UiTests.catalog(demo, "Products"); //$NON-NLS-1$
        // Runs the Project Explorer's own Open action on the selected catalog, the way a double
        // click does.
        UiTests.select(products)
            .getViewSite()
            .getActionBars()
            .getGlobalActionHandler(ICommonActionConstants.OPEN)
            .run();
        assertSame(products, ((IDtEditorInput)UiTests.page().getActiveEditor().getEditorInput()).getModel());
        assertSame(products, TranslationUtils.getTranslationSource(UiTests.page().getActiveEditor().getEditorInput())
            .getSourceObject());
        assertTrue(strings().contains("Attribute.Price.Synonym=Цена"), strings().toString()); //$NON-NLS-1$

        // An .mdo file input opened with the editor's id shows that object's strings, with keys
        // relative to it ("Synonym", not a prefixed key).
        UiTests.page().openEditor(new FileEditorInput(demo.getFile("src/Catalogs/Customers/Customers.mdo")), //$NON-NLS-1$
            TranslationEditor.ID);
        assertTrue(strings().contains("Synonym=Покупатели"), strings().toString()); //$NON-NLS-1$
    }

    /**
     * Runs the command's handler from plugin.xml on the selected object as its menu item would (the workbench's
     * enablement check reads the global selection, not the one given here); the window's shell is the active one, as
     * it is where the menu is (without a window manager, a dialog closed just before stays the active shell).
     */
    private static void execute(Map<String, String> parameters, Object selected) throws Exception
    {
        // The handler is created directly from the first handlers extension bound to COMMAND, so
        // no enablement expression is evaluated.
        IHandler handler = (IHandler)Stream
            .of(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.handlers")) //$NON-NLS-1$
            .filter(element -> COMMAND.equals(element.getAttribute("commandId"))) //$NON-NLS-1$
            .findFirst()
            .orElseThrow()
            .createExecutableExtension("class"); //$NON-NLS-1$
        // The selected object is the default variable, on top of a snapshot of the workbench's
        // current sources.
        IEvaluationContext context = new EvaluationContext(
            PlatformUI.getWorkbench().getService(IHandlerService.class).createContextSnapshot(false), selected);
        context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(selected));
        context.addVariable(ISources.ACTIVE_SHELL_NAME, UiTests.page().getWorkbenchWindow().getShell());
        handler.execute(new ExecutionEvent(
            PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(COMMAND), parameters, null, context));
        // The handler's dialogs and editor openings run on the UI loop, so the queue is drained
        // before the caller asserts.
        UiTests.processEvents();
    }

    /**
     * Lists the active editor's strings as "key=value". Casting fails unless a TranslationEditor
     * is active.
     */
    private static List<String> strings()
    {
        return ((TranslationEditor)UiTests.page().getActiveEditor()).getStrings()
            .stream()
            .map(value -> value.getKey() + "=" + value.getValue()) //$NON-NLS-1$
            .toList();
    }
}
