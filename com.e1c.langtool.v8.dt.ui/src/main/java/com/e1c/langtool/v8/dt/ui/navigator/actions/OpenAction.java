/*
 * Workbench action that opens the translation editor for each item of the current selection. An
 * EObject gets its editor input directly from OpenHelper. A navigator collection adapter gets its
 * input from its model and content feature. Items that yield no input are skipped. A failure to
 * open an editor is logged for that item, and the loop goes on with the remaining items.
 */
package com.e1c.langtool.v8.dt.ui.navigator.actions;

import com._1c.g5.v8.dt.navigator.adapters.CollectionNavigatorAdapterBase;
import com._1c.g5.v8.dt.ui.util.OpenHelper;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.google.common.base.Preconditions;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class OpenAction extends BaseSelectionListenerAction {

	private final OpenHelper helper;
    private IWorkbenchPage workbenchPage;

    /**
     * The page must be non-null: checkNotNull throws before the helper is built, and run later
     * uses the same page to open editors.
     */
    public OpenAction(IWorkbenchPage workbenchPage) {
        super(Messages.OpenAction_Open_translation);
        helper = new OpenHelper(Preconditions.checkNotNull(workbenchPage));
        this.workbenchPage = workbenchPage;
        setImageDescriptor(
                V8UiPlugin.getImageDescriptor(V8UiPlugin.IMG_ETOOL16_OPEN_TRANSLATION));
    }

    @Override
    public void run() {
        for (Object obj : getStructuredSelection().toArray()) {
            IEditorInput input = null;
            if (obj instanceof EObject) {
                input = helper.getEditorInput((EObject) obj, null, null);
            } else if (obj instanceof IWorkbenchAdapter) {
                input = getEditorInput((IWorkbenchAdapter) obj);
            }
            if (input != null) {
				try {
					// The editor is opened by its id and activated; a PartInitException is only
					// logged.
					this.workbenchPage.openEditor(input, "com.e1c.langtool.ui.editor.TranslationEditor", true); //$NON-NLS-1$
                } catch (PartInitException e) {
                    V8UiPlugin.logError(e);
                }
            }
        }
    }

    @Override
    protected boolean updateSelection(IStructuredSelection selection) {
        boolean ok = false;
        for (Iterator<?> i = selection.iterator(); i.hasNext();) {
            Object next = i.next();
            // The flags accumulate through |=, so the loop stops at the first EObject or
            // IWorkbenchAdapter. An empty selection, or one holding only other objects, leaves ok
            // false and disables the action.
            ok |= next instanceof EObject;
            ok |= next instanceof IWorkbenchAdapter;
            if (ok) {
                break;
            }
        }

        if (!ok || !super.updateSelection(selection)) {
            return false;
        }
        return true;
    }

	private IEditorInput getEditorInput(IWorkbenchAdapter workbenchAdapter) {
		// Only this adapter type supplies a model and a content feature. Other adapters return
		// null, so run skips them even though updateSelection counted them as enabling.
		if (workbenchAdapter instanceof CollectionNavigatorAdapterBase<?>) {
			return helper.getEditorInput(((CollectionNavigatorAdapterBase<?>) workbenchAdapter).getModel(true),
					((CollectionNavigatorAdapterBase<?>) workbenchAdapter).getContentFeature(), null);
		} else {
			return null;
		}
	}
}
