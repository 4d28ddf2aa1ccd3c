/*
 * Command handler that opens the translation editor for the element selected in a list. It first
 * resolves the element's project. If that project is not set up for translation, it shows an
 * information dialog instead of opening anything. Two command parameters can redirect the target:
 * a slash-separated path of feature names, resolved against the element's classes into a
 * FeaturePath, and a useFeature flag. Only when both are present does execute follow the reference
 * features from the selected element to the object it opens. A failure to open the editor is
 * logged.
 */
package com.e1c.langtool.v8.dt.ui.navigator.actions;

import com._1c.g5.v8.dt.common.StringUtils;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.ui.commands.list.AbstractListElementHandler;
import com._1c.g5.v8.dt.ui.util.OpenHelper;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.google.inject.Inject;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.databinding.FeaturePath;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/***
 * Handler which open editor with translation for selected element. When
 * StructureFeature parameters is set, editor will opened for selected object
 * with feature accessor from parameter.
 */
public class OpenEditorTranslation extends AbstractListElementHandler {
	/**
	 * Separates the names in the feature parameter; for example "a/b" gives two names, which are
	 * looked up one after the other.
	 */
	private static final String FEATURE_NAME_DELIMITER = "/"; //$NON-NLS-1$

    @Inject
    private OpenHelper helper;
	@Inject
	private ITranslatingProjectManager translatingProjectManager;
	@Inject
	private IResourceLookup resourceLookup;

    @Override
	public Object execute(ExecutionEvent event) {
        EObject objectToOpen = getSelectedElement(event);
        if (objectToOpen == null) {
            return null;
        }

        // An element that belongs to no project has no translation setup to check, so the command
        // does nothing.
        IProject project = this.resourceLookup.getProject(objectToOpen);
		if (project == null) {
            return null;
        }

        @NonNull
		ITranslatingProject translating = this.translatingProjectManager.getProject(project);
		if (!translating.isTranslating()) {
			Shell shell = HandlerUtil.getActiveShell(event);
			// The dialog is scheduled on the UI thread only while the shell and its display are
			// still alive. In either case execute returns without opening an editor.
			if (!shell.isDisposed() && !shell.getDisplay().isDisposed())
				shell.getDisplay().asyncExec(() -> {
					MessageDialog.openInformation(shell, Messages.OpenEditorTranslation_Setup_project_for_translation,
							Messages.OpenEditorTranslation_Convert_existing_languages_or_add_translate_languages_to_setup_project_for_translation);
				});
            return null;
        }

        IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
        IWorkbenchPage page = window.getActivePage();
        FeaturePath featurePath = getFeatureParameter(event, objectToOpen);
        boolean useFeature = getUseFeatureParameter(event);

        IEditorInput input = null;
        // Both conditions are required. A resolvable path without useFeature=true, or useFeature
        // without a resolvable path, opens the selected element itself.
        if (featurePath != null && useFeature) {
            EStructuralFeature features[] = featurePath.getFeaturePath();
            // Follows the reference features in order and stops at the first feature that is not a
            // reference. For example, with a path of reference, reference, attribute, the object
            // two hops away is opened, because an attribute value is not an object to open.
            for (int i = 0; i < features.length && features[i] instanceof EReference; i++) {
                objectToOpen = (EObject) objectToOpen.eGet(features[i]);
            }
            input = helper.getEditorInput(objectToOpen, null, null);
        } else if (objectToOpen != null) {
            input = helper.getEditorInput(objectToOpen, null, null);
		}
		if (input != null) {
			try {
				page.openEditor(input, "com.e1c.langtool.ui.editor.TranslationEditor", true); //$NON-NLS-1$
			} catch (PartInitException e) {
				V8UiPlugin.logError(e);
			}
		}

        return null;
    }

	/***
	 * FeaturePath parameter shows that translation editor should be opened with
	 * feature accessor for selected object
	 */
	protected FeaturePath getFeatureParameter(ExecutionEvent event, EObject eObject) {
		String[] featuresName = getFeaturesNameParameter(event);
        if (featuresName == null || featuresName.length == 0) {
            return null;
        }
        EStructuralFeature[] features = new EStructuralFeature[featuresName.length];
        EObject currentObject = eObject;
        for (int i = 0; i < featuresName.length; i++) {
            String featureName = featuresName[i];
            // Each name is uncapitalized before lookup, so "Content" matches a feature named
            // "content". An unknown name makes the whole method return null, and execute then
            // opens the selected element itself.
            EStructuralFeature feature = currentObject
                    .eClass()
                    .getEStructuralFeature(StringUtils.uncapitalize(featureName));
			if (feature == null) {
				return null;
			}
            features[i] = feature;
            // Every feature except the last must hold an EObject, because the next name is looked
            // up in that object's class. A non-object value in the middle of the path throws
            // IllegalStateException; the last feature may have any type.
            if (i < featuresName.length - 1) {
                Object obj = currentObject.eGet(feature);
                if (obj instanceof EObject) {
                    currentObject = (EObject) obj;
                } else {
                    throw new IllegalStateException(
                            "Feature with a type different from EObject can only be the last"); //$NON-NLS-1$
                }
            }
        }
        return FeaturePath.fromList(features);
    }

    private String[] getFeaturesNameParameter(ExecutionEvent event) {
        String feature = event.getParameter("com._1c.g5.v8.dt.ui.commandParemeters.feature"); //$NON-NLS-1$
        // A missing parameter yields null. Java's split drops trailing empty strings, so "a/"
        // gives just ["a"].
        return feature == null ? null : feature.split(FEATURE_NAME_DELIMITER);
    }

    private boolean getUseFeatureParameter(ExecutionEvent event) {
        String param = event.getParameter("com._1c.g5.v8.dt.ui.commandParameters.useFeature"); //$NON-NLS-1$
        // parseBoolean returns false for null and for any text other than "true" in any letter
        // case, so the feature path is used only when the parameter is explicitly true.
        return Boolean.parseBoolean(param);
    }

}
