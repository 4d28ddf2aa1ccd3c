package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.UUID;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.CommonNavigator;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditorInput;
import com._1c.g5.v8.dt.ui.editor.IProjectEditorSection;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectFactory;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;

/**
 * Drives the workbench in the job tests: the project editor of a project, its sections, commands on a selection.
 */
public final class UiTests
{
    private UiTests()
    {
    }

    /**
     * Opens the stand-in's project editor on the project.
     *
     * @param project the V8 project
     * @return the open editor
     */
    public static ProjectEditor openProjectEditor(IProject project) throws Exception
    {
        ProjectEditor editor = (ProjectEditor)IDE.openEditor(page(), new ProjectEditorInput(project), ProjectEditor.ID);
        processEvents();
        return editor;
    }

    /**
     * Finds the section of the given class in the open project editor.
     *
     * @param editor the project editor
     * @param type the section's class
     * @return the section
     */
    @SuppressWarnings("unchecked")
    public static <T extends IProjectEditorSection> T section(ProjectEditor editor, Class<T> type) throws Exception
    {
        Field field = ProjectEditor.class.getDeclaredField("sections"); //$NON-NLS-1$
        field.setAccessible(true);
        return ((List<IProjectEditorSection>)field.get(editor)).stream()
            .filter(type::isInstance)
            .map(type::cast)
            .findFirst()
            .orElseThrow();
    }

    /**
     * Executes a command as its menu item would, with the given selection and parameters, from the window's shell.
     *
     * @param commandId the command's id
     * @param parameters the command's parameters, may be empty
     * @param selection the selected elements
     * @return what the handler returned
     */
    public static Object execute(String commandId, Map<String, Object> parameters, Object... selection)
        throws Exception
    {
        IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
        ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
        // The selection is the context's default variable. It is also set as "selection" and
        // "activeMenuSelection" below, so a handler finds it whichever variable it reads.
        IEvaluationContext context = new EvaluationContext(handlers.createContextSnapshot(false),
            new StructuredSelection(selection));
        context.addVariable("selection", new StructuredSelection(selection)); //$NON-NLS-1$
        context.addVariable("activeMenuSelection", new StructuredSelection(selection)); //$NON-NLS-1$
        // Dialogs opened by the handler get the workbench window's shell as their parent.
        context.addVariable(ISources.ACTIVE_SHELL_NAME, page().getWorkbenchWindow().getShell());
        ParameterizedCommand command = ParameterizedCommand.generateCommand(commands.getCommand(commandId), parameters);
        return handlers.executeCommandInContext(command, null, context);
    }

    /**
     * @return the active workbench page
     */
    public static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /**
     * Runs the steps and then the UI events they leave, and fails on what a UI task threw: the workbench logs that
     * instead of passing it on.
     *
     * @param steps the steps
     */
    public static void assertNoUiTaskFails(Runnable steps)
    {
        List<IStatus> thrown = new ArrayList<>();
        ILogListener listener = (status, plugin) -> {
            if ("org.eclipse.ui".equals(status.getPlugin()) && status.getException() != null) //$NON-NLS-1$
            {
                thrown.add(status);
            }
        };
        Platform.addLogListener(listener);
        try
        {
            steps.run();
            processEvents();
        }
        finally
        {
            Platform.removeLogListener(listener);
        }
        // The message supplier runs only when the assertion fails, so get(0) is never called on an
        // empty list.
        assertTrue(thrown.isEmpty(), () -> thrown.get(0).getException().toString());
    }

    /**
     * Runs the pending UI events.
     */
    public static void processEvents()
    {
        // readAndDispatch returns false once the queue is empty, so this loop drains it and then
        // stops. Must run on the UI thread.
        while (Display.getCurrent().readAndDispatch())
        {
            // nothing else to do
        }
    }

    /**
     * Selects the elements in the Project Explorer and makes it the active part, as a user's click does.
     *
     * @param elements the elements to select
     * @return the Project Explorer
     */
    public static CommonNavigator select(Object... elements) throws Exception
    {
        CommonNavigator explorer = (CommonNavigator)page().showView(IPageLayout.ID_PROJECT_EXPLORER);
        // Each step is followed by the pending events, so selection listeners such as the
        // Translations view have run before this method returns.
        processEvents();
        explorer.selectReveal(new StructuredSelection(elements));
        processEvents();
        return explorer;
    }

    /**
     * Selects the elements in the Project Explorer, executes the command there and lets the driver work the wizard
     * dialog that the command opens; the dialog is closed afterwards.
     *
     * @param commandId the command's id
     * @param driver works the open dialog, e.g. sets its widgets and finishes its wizard
     * @param selection the selected elements
     */
    public static void executeWithWizard(String commandId, Consumer<WizardDialog> driver, Object... selection)
        throws Exception
    {
        select(selection);
        // Stays set if the timer finds no wizard, so a command that opens none fails the test.
        Throwable[] failure = { new AssertionError("the command opened no wizard") }; //$NON-NLS-1$
        // The timer fires once, while execute blocks in the wizard's modal loop. The dialog is
        // closed even when the driver throws, so the command can return.
        Runnable work = () -> {
            for (Shell shell : Display.getCurrent().getShells())
            {
                if (shell.getData() instanceof WizardDialog dialog)
                {
                    try
                    {
                        failure[0] = null;
                        driver.accept(dialog);
                    }
                    catch (Throwable e)
                    {
                        failure[0] = e;
                    }
                    dialog.close();
                }
            }
        };
        // A wizard not yet open 100 ms after scheduling is never driven.
        Display.getCurrent().timerExec(100, work);
        execute(commandId, Map.of(), selection);
        // Cancels the timer if the command returned before it fired.
        Display.getCurrent().timerExec(-1, work);
        if (failure[0] != null)
        {
            // Rethrows on the test's side what the driver threw inside the UI event loop.
            throw new AssertionError(failure[0].getMessage(), failure[0]);
        }
    }

    /**
     * Imports a fresh copy of the sample project {@code Demo} translating into German ({@code de}) and French
     * ({@code fr}), in this order.
     *
     * @return the project
     */
    public static IProject translatingDemo()
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        // List.of keeps the order: German first, French second.
        List<V8TranslateLanguage> languages = List.of(language("de", "German"), language("fr", "French")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        TranslateLanguageManifest.saveAll(demo, languages, null);
        CorePlugin.getService(ITranslatingProjectManager.class).register(demo, languages);
        return demo;
    }

    /**
     * Creates a translate language for the interface.
     *
     * @param code the language code
     * @param name the language name
     * @return the language
     */
    public static V8TranslateLanguage language(String code, String name)
    {
        V8TranslateLanguage language = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
        language.setName(name);
        language.setLanguageCode(code);
        language.setOption(TranslationOption.INTERFACE_ONLY);
        // A random UUID makes every created language distinct.
        language.setUuid(UUID.randomUUID());
        return language;
    }

    /**
     * @param project the project
     * @return the project's own translation storage
     */
    public static Storage storage(IProject project)
    {
        return CorePlugin.getService(ITranslationStorageManager.class)
            .getStorage(project, new StorageID(StorageID.CONTEXT, project.getName()));
    }

    /**
     * Opens the project's properties on the given page without blocking.
     *
     * @param project the project
     * @param pageId the property page's id
     * @return the open dialog
     */
    public static PreferenceDialog openProperties(IProject project, String pageId)
    {
        PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(page().getWorkbenchWindow().getShell(),
            project, pageId, null, null);
        // open returns at once instead of running a modal loop, so the caller must close the
        // dialog.
        dialog.setBlockOnOpen(false);
        dialog.open();
        processEvents();
        return dialog;
    }

    /**
     * Presses the dialog button with the given id that lies within the composite, as a click would.
     *
     * @param composite the dialog's shell or a part of it
     * @param buttonId the button's id, e.g. {@code IDialogConstants.OK_ID}
     * @return whether such a button was found
     */
    public static boolean press(Composite composite, int buttonId)
    {
        // Searches depth first and presses the first match. Dialog buttons carry their id as an
        // Integer in their data.
        for (Control child : composite.getChildren())
        {
            if (child instanceof Button && Integer.valueOf(buttonId).equals(child.getData()))
            {
                child.notifyListeners(SWT.Selection, null);
                return true;
            }
            if (child instanceof Composite && press((Composite)child, buttonId))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a private field.
     *
     * @param object the owner
     * @param name the field's name, declared by the owner's class
     * @return the field's value
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) throws Exception
    {
        // getDeclaredField sees only fields of the object's exact class, not inherited ones. The
        // unchecked cast fails at the caller's assignment if the type is wrong.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T)field.get(object);
    }

    /**
     * Makes the project translate into one more language: its file is saved and the manager told.
     *
     * @param project the V8 project
     * @param code the language code
     * @param name the language name
     */
    public static void addTranslateLanguage(IProject project, String code, String name)
    {
        List<V8TranslateLanguage> languages = List.of(language(code, name));
        TranslateLanguageManifest.saveAll(project, languages, null);
        CorePlugin.getService(ITranslatingProjectManager.class).register(project, languages);
    }

    /**
     * @param project the V8 project
     * @param name the catalog's name
     * @return the catalog of the project's configuration
     */
    public static Catalog catalog(IProject project, String name)
    {
        // Throws NoSuchElementException when no catalog has the name.
        return CorePlugin.getService(IConfigurationProvider.class)
            .getConfiguration(project)
            .getCatalogs()
            .stream()
            .filter(c -> name.equals(c.getName()))
            .findFirst()
            .orElseThrow();
    }

    /** Lets the action work the shell of the next dialog that opens (dialogs block the caller). */
    public static void onNextDialog(Consumer<Shell> action)
    {
        // Polls every 300 ms, re-scheduling itself until a dialog appears, with no limit. It picks
        // the last visible dialog shell that has no child shells, so a dialog opened on top of
        // another is the one chosen.
        Display.getCurrent().timerExec(300, () -> {
            Shell top = null;
            for (Shell shell : Display.getCurrent().getShells())
            {
                top = shell.isVisible() && shell.getData() instanceof Dialog && shell.getShells().length == 0 ? shell
                    : top;
            }
            if (top == null)
            {
                onNextDialog(action);
                return;
            }
            action.accept(top);
        });
    }

    /** @return the widgets of the type in the control and its children, in their order */
    public static <T> List<T> widgets(Control root, Class<T> type)
    {
        // Pre-order: the root comes first, then each child's subtree in child order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
        {
            found.add(type.cast(root));
        }
        for (Control child : root instanceof Composite ? ((Composite)root).getChildren() : new Control[0])
        {
            found.addAll(widgets(child, type));
        }
        return found;
    }

    /**
     * Picks the entry as a click would: selects it in a combo or a list, toggles its check in a check table; under any
     * other control, clicks the button with the text (a radio button takes the selection, a check box toggles).
     */
    public static void pick(Control control, String text)
    {
        Event event = new Event();
        if (control instanceof Combo combo)
        {
            // An unknown text gives index -1, and Combo ignores a selection that is out of range.
            combo.select(combo.indexOf(text));
        }
        else if (!(control instanceof Table))
        {
            Button button =
                widgets(control, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
            // A radio button is always set to selected, while a check box flips its state. The
            // event then goes to the button instead of the container.
            button.setSelection((button.getStyle() & SWT.RADIO) != 0 || !button.getSelection());
            control = button;
        }
        else
        {
            Table table = (Table)control;
            TableItem item = List.of(table.getItems()).stream().filter(i -> text.equals(i.getText())).findFirst().get();
            item.setChecked(!item.getChecked());
            table.setSelection(item);
            event.item = item;
            // Check tables tell a click on the check box apart by the SWT.CHECK detail. Other
            // tables get 0.
            event.detail = table.getStyle() & SWT.CHECK;
        }
        control.notifyListeners(SWT.Selection, event);
        processEvents();
    }

    /** @return the first table of the editor's section with the title */
    public static Table table(ProjectEditor editor, String title)
    {
        return widgets(section(editor, title), Table.class).get(0);
    }

    /** Runs the action with the tool tip from the tool bar of the editor's section with the title. */
    public static void runToolItem(ProjectEditor editor, String title, String toolTip)
    {
        // Expects the section's text client to be a tool bar.
        List.of(((ToolBar)section(editor, title).getTextClient()).getItems()).stream()
            .filter(tool -> tool.getToolTipText().startsWith(toolTip)) // a key binding may follow
            .findFirst()
            .orElseThrow()
            .notifyListeners(SWT.Selection, new Event());
        processEvents();
    }

    private static Section section(ProjectEditor editor, String title)
    {
        // Searches only the editor's active page and returns the first section whose title
        // matches.
        return widgets(editor.getActivePageInstance().getPartControl(), Section.class).stream()
            .filter(section -> title.equals(section.getText()))
            .findFirst()
            .orElseThrow();
    }

    /** Writes the file at the project-relative path, with its folders. */
    public static void write(IProject project, String path, String content) throws Exception
    {
        Path file = project.getFile(path).getLocation().toFile().toPath();
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        // The file is written past the workspace API, so a refresh is needed before the workspace
        // sees it.
        project.refreshLocal(IResource.DEPTH_INFINITE, null);
    }

    /** @return the text of the file at the project-relative path, {@code ""} when there is none */
    public static String read(IProject project, String path) throws Exception
    {
        Path file = project.getFile(path).getLocation().toFile().toPath();
        return Files.exists(file) ? Files.readString(file) : ""; //$NON-NLS-1$
    }

    /** @return new settings of a translated project: name, default language name (or null), interface ones */
    public static V8TranslatedProject translatedProject(String name, String defaultLanguage, String... languages)
    {
        V8TranslatedProject project = V8TranslatedProjectFactory.eINSTANCE.createV8TranslatedProject();
        project.setName(name);
        // Set through eSet so that null can be passed for no default language.
        project.eSet(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME, defaultLanguage);
        project.getInterfaceLanguageNames().addAll(List.of(languages));
        return project;
    }
}
