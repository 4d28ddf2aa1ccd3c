package com.e1c.langtool.v8.dt.ui.tests;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.CommonNavigator;

import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditorInput;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.ui.editor.IProjectEditorSection;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;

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
     * Makes the project translate into one more language: its file is saved and the manager told.
     *
     * @param project the V8 project
     * @param code the language code
     * @param name the language name
     */
    public static void addTranslateLanguage(IProject project, String code, String name)
    {
        V8TranslateLanguage language = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
        language.setName(name);
        language.setLanguageCode(code);
        language.setOption(TranslationOption.INTERFACE_ONLY);
        language.setUuid(UUID.randomUUID());
        TranslateLanguageManifest.saveAll(project, List.of(language), null);
        CorePlugin.getService(ITranslatingProjectManager.class).register(project, List.of(language));
    }

    /**
     * @param project the V8 project
     * @param name the catalog's name
     * @return the catalog of the project's configuration
     */
    public static Catalog catalog(IProject project, String name)
    {
        return CorePlugin.getService(IConfigurationProvider.class)
            .getConfiguration(project)
            .getCatalogs()
            .stream()
            .filter(c -> name.equals(c.getName()))
            .findFirst()
            .orElseThrow();
    }

    /**
     * Shows the Project Explorer and selects the elements in it, as the user's click would.
     *
     * @param selection the elements to select, none to select nothing
     * @return the Project Explorer
     */
    public static CommonNavigator selectInProjectExplorer(Object... selection) throws Exception
    {
        CommonNavigator navigator = (CommonNavigator)page().showView(IPageLayout.ID_PROJECT_EXPLORER);
        navigator.getCommonViewer().setSelection(new StructuredSelection(selection), true);
        TestProjects.waitForJobs();
        return navigator;
    }
}
