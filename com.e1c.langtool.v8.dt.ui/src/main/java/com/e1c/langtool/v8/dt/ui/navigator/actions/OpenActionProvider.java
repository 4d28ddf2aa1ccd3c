/*
 * Adds open actions to a common navigator's context menu and to its global Open handler. init
 * builds the actions only when the view site is a workbench site, and sets contribute; otherwise
 * both fill methods do nothing. For a selection, the object-open action takes precedence over the
 * file-open action. Whichever one applies replaces the default open-file menu entry or becomes the
 * Open handler.
 */
package com.e1c.langtool.v8.dt.ui.navigator.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.OpenFileAction;
import org.eclipse.ui.actions.OpenSystemEditorAction;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

/***
 * Action provider which open translation editor for translatable object
 * in DT.
 */
public class OpenActionProvider extends CommonActionProvider {

    private OpenAction openEObjectAction;
    private OpenSystemEditorAction openSystemEditorAction;
	private OpenFileAction openFileAction;

	private ICommonViewerWorkbenchSite viewSite = null;
	/**
	 * Set only in init once the actions exist; it guards every later use of the action fields,
	 * which stay null otherwise.
	 */
	private boolean contribute = false;

	@Override
	public void init(ICommonActionExtensionSite config) {

        if (config.getViewSite() instanceof ICommonViewerWorkbenchSite) {

            viewSite = (ICommonViewerWorkbenchSite) config.getViewSite();

            openEObjectAction = new OpenAction(viewSite.getPage());
            openSystemEditorAction = new OpenSystemEditorAction(viewSite.getPage());
        	openSystemEditorAction.setText(Messages.OpenActionProvider_Open);

            openFileAction = new OpenFileAction(viewSite.getPage());
			contribute = true;
		}
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {

		if (!contribute)
			return;

		// An empty selection adds nothing, and the actions keep their previous selection.
		if (getContext().getSelection().isEmpty()) {
			return;
		}

        // Assumes the navigator context always supplies a structured selection; any other kind
        // would fail this cast.
        IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();

        openEObjectAction.selectionChanged(selection);
        openSystemEditorAction.selectionChanged(selection);
        openFileAction.selectionChanged(selection);

        // Every action is updated first so its enablement reflects this selection. When the object
        // action is enabled, it replaces the default open-file entry before the open group.
        // Otherwise the provider's own file action is placed after that group.
        if (openEObjectAction.isEnabled()) {
            menu.remove("org.eclipse.ui.OpenFileAction"); //$NON-NLS-1$
            menu.insertBefore("group.open", openEObjectAction); //$NON-NLS-1$
        } else if (openFileAction.isEnabled()) {
            menu.remove("org.eclipse.ui.OpenFileAction"); //$NON-NLS-1$
            menu.insertAfter("group.open", openFileAction); //$NON-NLS-1$
		}
	}

	@Override
	public void fillActionBars(IActionBars theActionBars) {

		if (!contribute)
			return;

        IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();

        // Only a single selected element gets a global Open handler; with zero or several
        // elements, any handler set earlier is left as is.
        if (selection.size() != 1) {
			return;
		}

        // The element type picks the handler: EObjects go to the object action, workspace files to
        // the file action, and anything else leaves the handler unchanged.
        if (selection.getFirstElement() instanceof EObject) {
            openEObjectAction.selectionChanged(selection);
            theActionBars.setGlobalActionHandler("org.eclipse.ui.navigator.Open", openEObjectAction); //$NON-NLS-1$
        } else if (selection.getFirstElement() instanceof IFile) {
            openFileAction.selectionChanged(selection);
            theActionBars.setGlobalActionHandler("org.eclipse.ui.navigator.Open", openFileAction); //$NON-NLS-1$
        }
	}
}
