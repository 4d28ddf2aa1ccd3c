/*
 * Turns a caret or mark position in an Xtext editor into one translation collection run. The
 * offset comes from a text or mark selection. The editor's document is read inside readOnly, where
 * getSelectedItem resolves the model element at that offset and TranslationUtils supplies its
 * TranslationSource for collectSource. Structured selections, non-Xtext parts and elements with no
 * source give null. The caller's monitor and Xtext's CancelIndicator are both honoured: isCanceled
 * copies the indicator into the monitor, and a wrapper monitor lets collectSource see either one.
 */
package com.e1c.langtool.v8.dt.internal.ui.selection;

import com._1c.g5.v8.dt.bsl.model.DynamicFeatureAccess;
import com._1c.g5.v8.dt.bsl.model.Label;
import com._1c.g5.v8.dt.bsl.model.Method;
import com._1c.g5.v8.dt.bsl.model.RegionPreprocessor;
import com._1c.g5.v8.dt.bsl.model.StringLiteral;
import com._1c.g5.v8.dt.bsl.model.Variable;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.ui.collector.BaseDelegatedSelectionCollector;
import com.e1c.langtool.ui.collector.FeatureValueCollectingResult;
import com.google.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.IMarkSelection;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.xtext.resource.EObjectAtOffsetHelper;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.util.concurrent.CancelableUnitOfWork;

public class XtextEditorSelectionCollectorDelegate extends BaseDelegatedSelectionCollector {

	/**
	 * Resolved once in the constructor from the resource service provider registered for "*.bsl",
	 * then reused for every offset lookup.
	 */
	private EObjectAtOffsetHelper bslObjectAtOffsetHelper;

	@Inject
	public XtextEditorSelectionCollectorDelegate(ITranslatingProjectManager translatingProjectManager,
			IFeatureValueCollectingService collectingService, ITranslationStorageManager translationStorageManager) {
		super(translatingProjectManager, collectingService, translationStorageManager);

		IResourceServiceProvider resourceServiceProvider = IResourceServiceProvider.Registry.INSTANCE
				.getResourceServiceProvider(URI.createURI("*.bsl"));
		bslObjectAtOffsetHelper = resourceServiceProvider.get(EObjectAtOffsetHelper.class);
	}

	@Override
	public FeatureValueCollectingResult collectSelection(IWorkbenchPart part, ISelection selection,
			ICollectingParameters parameters, IProgressMonitor monitor) {
		if (monitor.isCanceled()) {
			return null;
		}

		if (selection instanceof IStructuredSelection) {
			// not supported
			return null;
		} else if (selection instanceof ITextSelection || selection instanceof IMarkSelection) {
			// Exactly one of the two branches below sets the offset, so the starting 0 is always
			// replaced.
			int offset = 0;

			if (selection instanceof ITextSelection) {
				offset = ((ITextSelection) selection).getOffset();
			} else if (selection instanceof IMarkSelection) {
				offset = ((IMarkSelection) selection).getOffset();
			}

			XtextEditor target = part.getAdapter(XtextEditor.class);

			if (target != null && !monitor.isCanceled()) {
				// Copied because offset is reassigned above, and the anonymous unit of work can
				// only capture an effectively final local.
				final int finalOffset = offset;
				IXtextDocument doc = target.getDocument();
				return doc.readOnly(new CancelableUnitOfWork<FeatureValueCollectingResult, XtextResource>() {
					@Override
					public FeatureValueCollectingResult exec(XtextResource res, CancelIndicator cancelIndicator)
							throws Exception {

						if (isCanceled(cancelIndicator, monitor)) {
							return null;
						}

						EObject item = getSelectedItem(res, finalOffset, cancelIndicator, monitor);
						if (item == null || isCanceled(cancelIndicator, monitor)) {
							return null;
						}

						TranslationSource source = TranslationUtils.getTranslationSource(item);
						if (source == null || cancelIndicator.isCanceled()) {
							return null;
						}

						// Wraps the caller's monitor, so a cancellation of the read-only unit of
						// work also stops collectSource.
						IProgressMonitor subMonitor = new ProgressMonitorWrapper(monitor) {
							@Override
							public boolean isCanceled() {
								return cancelIndicator.isCanceled() || super.isCanceled();
							}
						};
						
						return collectSource(source, parameters, part, selection, subMonitor);						
					}
				});
			}
		}

		return null;
	}

	/**
	 * Returns true when either signal is set. A canceled CancelIndicator is also pushed into the
	 * monitor, so code that only sees the monitor stops as well.
	 */
	private boolean isCanceled(CancelIndicator cancelIndicator, IProgressMonitor monitor) {
		if (cancelIndicator.isCanceled()) {
			monitor.setCanceled(true);
			return true;
		}
		return monitor.isCanceled();
	}

	/**
	 * Only a resource whose first root is a Module yields an element. Any other root, or an empty
	 * resource, gives null.
	 */
	private EObject getSelectedItem(XtextResource res, int offset, CancelIndicator cancelIndicator, IProgressMonitor monitor) {
		if (res.getContents() == null || res.getContents().isEmpty()) {
			return null;
		}

		EObject obj = res.getContents().get(0);

		if (obj instanceof com._1c.g5.v8.dt.bsl.model.Module) {
			if (isCanceled(cancelIndicator, monitor)) {
				return null;
			}
			
			EObject subObject = bslObjectAtOffsetHelper.resolveElementAt(res, offset);

			// These five element kinds are returned as they are, instead of climbing to their
			// method.
			if (subObject instanceof Variable || subObject instanceof StringLiteral
					|| subObject instanceof RegionPreprocessor || subObject instanceof DynamicFeatureAccess
					|| subObject instanceof Label) {
				return subObject;
			} else if (subObject != null) {
				EObject e = subObject;
				
				// Walks up the container chain to the nearest Method. A statement inside a method
				// body that resolves to none of the five kinds returns that method.
				while (e != null) {
					if (isCanceled(cancelIndicator, monitor)) {
						return null;
					}
					
					if (e instanceof Method) {
						return e;
					}

					e = e.eContainer();
				}

				// With no enclosing method, or with nothing resolved at the offset (below), the
				// whole module is returned.
				return obj;
			} else {
				return obj;
			}
		}

		return null;
	}
}
