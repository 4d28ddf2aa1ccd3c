/*
 * Opens the translation-strings generation wizard for the current selection. getSelectedObjects
 * groups selected elements by project: a selected project gets an entry with an empty list, and
 * any other element is turned into a translation source and filed under its project. execute then
 * builds one wizard, initialised with a project and its sources, and opens it modally for the
 * first non-null project only.
 */
package com.e1c.langtool.v8.dt.internal.ui.generatestring;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.ui.generatestring.GenerateTranslationStringsWizard;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The Class V8ProjectGenerateTranslationStringsHandler.
 */
@SuppressWarnings("restriction")
public class V8ProjectGenerateTranslationStringsHandler
	extends AbstractHandler
{

	/**
	 * The wizard is fetched through the provider each time the command runs rather than kept in a
	 * field.
	 */
	@Inject
	private Provider<V8ProjectGenerateTranslationStringsWizard> generateTranslationStringsWizardProvider;

	@Override
	public Object execute(ExecutionEvent event)
		throws ExecutionException
	{

		ISelection selection = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().getSelection();

		Map<IProject, Collection<TranslationSource>> projectSelection = getSelectedObjects(selection);
		// The loop breaks after the first dialog, so with several projects selected only one
		// wizard opens, and which one depends on HashMap iteration order.
		for (IProject project : projectSelection.keySet())
		{
			if (project == null)
			{
				continue;
			}
			GenerateTranslationStringsWizard wizard = getGenerateTranslationStringsWizard();
			// When only the project itself was selected, its source collection is empty.
			wizard.init(project, projectSelection.get(project));

			WizardDialog dialog = new WizardDialog(HandlerUtil.getActiveWorkbenchWindow(event).getShell(), wizard);
			dialog.open();
			break;
		}

		return null;
	}

	/**
	 * Gets the selected objects grouped by project.
	 *
	 * @param selection the selection
	 * @return the selected translation sources by project
	 */
	private Map<IProject, Collection<TranslationSource>> getSelectedObjects(ISelection selection)
	{
		Map<IProject, Collection<TranslationSource>> projectSelection = new HashMap<>();

		// A null or non-structured selection yields an empty map, and execute opens nothing.
		if (selection != null && selection instanceof IStructuredSelection)
		{
			IStructuredSelection strucSelection = (IStructuredSelection) selection;
			for (Iterator<?> iterator = strucSelection.iterator(); iterator.hasNext();)
			{
				Object element = iterator.next();

				if (element instanceof IProject)
				{
					// An existing list is kept, so sources collected before the project element
					// are not lost; a project seen first gets an empty list that later sources
					// then fill.
					Collection<TranslationSource> elements = projectSelection.get(element);
					if (elements == null)
					{
						projectSelection.put((IProject) element, new ArrayList<>());
					}
					continue;
				}

				TranslationSource source = TranslationUtils.getTranslationSource(element);
				// Elements that are neither projects nor translatable, or whose source has no
				// project, are ignored.
				if (source == null || source.getProject() == null)
					continue;

				// The list is created on the first source of a project and put back into the map,
				// so later sources of that project append to the same list.
				Collection<TranslationSource> elements = projectSelection.get(source.getProject());
				if (elements == null)
				{
					elements = new ArrayList<>();
				}

				elements.add(source);
				projectSelection.put(source.getProject(), elements);
			}
		}

		return projectSelection;
	}

	private V8ProjectGenerateTranslationStringsWizard getGenerateTranslationStringsWizard()
	{
		return generateTranslationStringsWizardProvider.get();
	}

}
