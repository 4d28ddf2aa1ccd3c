package com.e1c.langtool.v8.dt.ui.tests;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;

import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditorInput;
import com._1c.g5.v8.dt.ui.editor.IProjectEditorSection;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectFactory;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;
import com.e1c.langtool.v8.dt.ui.projecteditor.TranslateLanguagesSection;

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
     * Executes a command as its menu item would, with the given selection and parameters.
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
        IEvaluationContext context = new EvaluationContext(handlers.createContextSnapshot(false),
            new StructuredSelection(selection));
        context.addVariable("selection", new StructuredSelection(selection)); //$NON-NLS-1$
        context.addVariable("activeMenuSelection", new StructuredSelection(selection)); //$NON-NLS-1$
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
     * Runs the pending UI events.
     */
    public static void processEvents()
    {
        while (Display.getCurrent().readAndDispatch())
        {
            // nothing else to do
        }
    }

    /**
     * Lets the given action work on the next dialog that opens (for dialogs that block the caller).
     *
     * @param action what to do with the dialog's shell, e.g. fill it in and press a button
     */
    public static void onNextDialog(Consumer<Shell> action)
    {
        Display display = Display.getCurrent();
        display.timerExec(300, () -> {
            Shell top = null;
            for (Shell shell : display.getShells())
            {
                if (shell.isVisible() && shell.getData() instanceof Dialog && shell.getShells().length == 0)
                {
                    top = shell;
                }
            }
            if (top == null)
            {
                onNextDialog(action);
                return;
            }
            action.accept(top);
        });
    }

    /**
     * Finds the widgets of a type in a composite and all its children, in their order.
     *
     * @param root the composite
     * @param type the widgets' type
     * @return the widgets
     */
    public static <T> List<T> widgets(Control root, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
        {
            found.add(type.cast(root));
        }
        if (root instanceof Composite)
        {
            for (Control child : ((Composite)root).getChildren())
            {
                found.addAll(widgets(child, type));
            }
        }
        return found;
    }

    /**
     * Presses the button with the given label (mnemonics aside).
     *
     * @param root the composite holding the button
     * @param label the button's label, e.g. {@code Finish}
     */
    public static void press(Control root, String label)
    {
        widgets(root, Button.class).stream()
            .filter(button -> label.equals(button.getText().replace("&", ""))) //$NON-NLS-1$ //$NON-NLS-2$
            .findFirst()
            .orElseThrow()
            .notifyListeners(SWT.Selection, new Event());
        processEvents();
    }

    /**
     * Selects the rows of the first table of an editor section.
     *
     * @param editor the project editor
     * @param title the section's title
     * @param rows the indices of the rows to select
     */
    public static void select(ProjectEditor editor, String title, int... rows)
    {
        Table table = widgets(section(editor, title), Table.class).get(0);
        table.setSelection(rows);
        Event event = new Event();
        event.item = table.getItem(rows[0]);
        table.notifyListeners(SWT.Selection, event);
        processEvents();
    }

    /**
     * Runs an action from the tool bar of an editor section, as a click would.
     *
     * @param editor the project editor
     * @param title the section's title
     * @param toolTip the action's tool tip
     */
    public static void runToolItem(ProjectEditor editor, String title, String toolTip)
    {
        Section section = section(editor, title);
        ToolItem item = List.of(((org.eclipse.swt.widgets.ToolBar)section.getTextClient()).getItems()).stream()
            .filter(tool -> toolTip.equals(tool.getToolTipText()))
            .findFirst()
            .orElseThrow();
        item.notifyListeners(SWT.Selection, new Event());
        processEvents();
    }

    /**
     * Finds a section of the project editor by its title.
     *
     * @param editor the project editor
     * @param title the section's title
     * @return the section
     */
    public static Section section(ProjectEditor editor, String title)
    {
        return widgets(editor.getActivePageInstance().getPartControl(), Section.class).stream()
            .filter(section -> title.equals(section.getText()))
            .findFirst()
            .orElseThrow();
    }

    /**
     * Runs the UI events for the given time.
     *
     * @param millis the time in milliseconds
     */
    public static void waitMillis(long millis)
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            if (!Display.getCurrent().readAndDispatch())
            {
                Display.getCurrent().timerExec(20, () -> {
                    // wakes the loop
                });
                Display.getCurrent().sleep();
            }
        }
    }

    /**
     * Returns a service as the plug-in's injector gives it.
     *
     * @param type the service's type
     * @return the service
     */
    public static <T> T service(Class<T> type)
    {
        return V8UiPlugin.getDefault().getInjector().getInstance(type);
    }

    /**
     * Adds a translate language to the project of an open project editor and saves the editor.
     *
     * @param editor the project editor
     * @param name the language's name
     * @param code the language's code
     * @return the language
     */
    public static V8TranslateLanguage addLanguage(ProjectEditor editor, String name, String code) throws Exception
    {
        V8TranslateLanguage language = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
        language.setName(name);
        language.setLanguageCode(code);
        language.setOption(TranslationOption.MODEL_AND_INTERFACE);
        section(editor, TranslateLanguagesSection.class).getContext().getTranslateLanguageSettings().add(language);
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        return language;
    }

    /**
     * Writes a file of a project, with its folders.
     *
     * @param project the project
     * @param path the project-relative path
     * @param content the text
     */
    public static void write(IProject project, String path, String content) throws Exception
    {
        java.nio.file.Path file = project.getFile(path).getLocation().toFile().toPath();
        java.nio.file.Files.createDirectories(file.getParent());
        java.nio.file.Files.writeString(file, content);
        project.refreshLocal(IResource.DEPTH_INFINITE, null);
    }

    /**
     * Reads a file of a project.
     *
     * @param project the project
     * @param path the project-relative path
     * @return the text, {@code ""} when there is no such file
     */
    public static String read(IProject project, String path) throws Exception
    {
        java.nio.file.Path file = project.getFile(path).getLocation().toFile().toPath();
        return java.nio.file.Files.exists(file) ? java.nio.file.Files.readString(file) : ""; //$NON-NLS-1$
    }

    /**
     * Creates the settings of a translated project.
     *
     * @param name the project's name
     * @param defaultLanguage the name of its default language, may be {@code null}
     * @param languages the names of its interface languages
     * @return the settings
     */
    public static V8TranslatedProject translatedProject(String name, String defaultLanguage, String... languages)
    {
        V8TranslatedProject project = V8TranslatedProjectFactory.eINSTANCE.createV8TranslatedProject();
        project.setName(name);
        project.eSet(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME, defaultLanguage);
        project.getInterfaceLanguageNames().addAll(List.of(languages));
        return project;
    }
}
