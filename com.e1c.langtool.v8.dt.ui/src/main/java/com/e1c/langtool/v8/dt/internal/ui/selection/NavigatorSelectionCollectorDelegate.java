/*
 * Turns a navigator selection into one translation collection run. Each selected element is first
 * turned into a model EObject. Collection nodes give their model, and other navigator adapters are
 * replaced by their parent. Projects give their configuration or first external object, and plain
 * EObjects are kept. The objects are gathered in selection order. The first one with a
 * TranslationSource is handed to collectSource and its result returned; otherwise the result is
 * null.
 */
package com.e1c.langtool.v8.dt.internal.ui.selection;

import com._1c.g5.v8.dt.core.platform.IConfigurationAware;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.navigator.adapters.CollectionNavigatorAdapterBase;
import com._1c.g5.v8.dt.navigator.adapters.NavigatorAdapterBase;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.ui.collector.BaseDelegatedSelectionCollector;
import com.e1c.langtool.ui.collector.FeatureValueCollectingResult;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public class NavigatorSelectionCollectorDelegate extends BaseDelegatedSelectionCollector {

	/**
	 * Maps workspace projects to platform projects, so a selected project can contribute its
	 * configuration or an external object.
	 */
	private final IV8ProjectManager v8ProjectManager;

	@Inject
	public NavigatorSelectionCollectorDelegate(ITranslatingProjectManager translatingProjectManager,
			IFeatureValueCollectingService collectingService, ITranslationStorageManager translationStorageManager,
			IV8ProjectManager v8ProjectManager) {
		super(translatingProjectManager, collectingService, translationStorageManager);

		this.v8ProjectManager = v8ProjectManager;
	}

	@Override
	public FeatureValueCollectingResult collectSelection(IWorkbenchPart part, ISelection selection,
			ICollectingParameters parameters, IProgressMonitor monitor) {
		if (monitor.isCanceled()) {
			return null;
		}

		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			ArrayList<EObject> filtered = new ArrayList<>();

			for (Iterator<?> iterator = ss.iterator(); iterator.hasNext();) {
				// Cancellation is checked per element only while gathering. The later source
				// lookup loop does not check the monitor itself.
				if (monitor.isCanceled()) {
					return null;
				}

				Object item = iterator.next();

				if (item instanceof CollectionNavigatorAdapterBase) {
					EObject model = ((CollectionNavigatorAdapterBase) item).getModel(true);

					// A null model adds nothing. The contains check keeps an object reached twice,
					// for example through two nodes, from appearing twice.
					if (model != null && !filtered.contains(model)) {
						filtered.add(model);
					}
				} else {
					if (item instanceof NavigatorAdapterBase) {
						// The adapter node is swapped for its parent, which is then handled by the
						// EObject and IProject checks below. A parent of any other type is
						// dropped.
						item = ((NavigatorAdapterBase) item).getParent(item);
					}

					if (item instanceof EObject) {
						if (!filtered.contains(item)) {
							filtered.add((EObject) item);
						}
					} else if (item instanceof IProject) {
						IV8Project v8Project = v8ProjectManager.getProject((IProject) item);

						if (v8Project instanceof IConfigurationAware) {
							EObject config = ((IConfigurationAware) v8Project).getConfiguration();

							if (config != null && !filtered.contains(config)) {
								filtered.add(config);
							}
						} else if (v8Project instanceof IExternalObjectProject) {
							Collection<MdObject> external = ((IExternalObjectProject) v8Project).getExternalObjects();

							if (!external.isEmpty()) {
								// only the first external object is taken
								filtered.add(external.iterator().next());
							}
						}
					}
				}
			}

			// Selection order decides the winner. If a project is selected before an object inside
			// it, the project's configuration is collected when it has a translation source, and
			// the object is never reached.
			for (EObject item : filtered) {
				TranslationSource source = TranslationUtils.getTranslationSource(item);

				if (source != null) {
					return collectSource(source, parameters, part, selection, monitor);
				}
			}
		}

		return null;
	}
}
