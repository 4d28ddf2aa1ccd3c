/*
 * Turns a selection in the spreadsheet properties view into one translation collection run.
 * collectSelection passes the structured selection to getModelFromSelection, which maps cell and
 * drawing property objects to model Cell or Drawing objects through their CellReference. The first
 * resolved object that has a TranslationSource goes to the inherited collectSource, and later
 * objects are ignored. Cancellation gives null.
 */
package com.e1c.langtool.v8.dt.internal.ui.selection;

import com._1c.g5.v8.dt.moxel.Cell;
import com._1c.g5.v8.dt.moxel.Drawing;
import com._1c.g5.v8.dt.moxel.Row;
import com._1c.g5.v8.dt.moxel.SpreadsheetDocument;
import com._1c.g5.v8.dt.moxel.content.BaseDrawingProperties;
import com._1c.g5.v8.dt.moxel.content.CellReference;
import com._1c.g5.v8.dt.moxel.content.CellsProperties;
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
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public class MoxelPropertiesCollectorDelegate extends BaseDelegatedSelectionCollector {

	@Inject
	protected MoxelPropertiesCollectorDelegate(ITranslatingProjectManager translatingProjectManager,
			IFeatureValueCollectingService collectingService, ITranslationStorageManager translationStorageManager) {
		super(translatingProjectManager, collectingService, translationStorageManager);
	}

	@Override
	public FeatureValueCollectingResult collectSelection(IWorkbenchPart part, ISelection selection,
			ICollectingParameters parameters, IProgressMonitor monitor) {

		// A monitor that is already canceled means no work and a null result. That is the same
		// value returned when nothing selected can be translated.
		if (monitor.isCanceled()) {
			return null;
		}

		// Only structured selections carry the property objects. Text or other selections fall
		// through to null.
		if (selection instanceof IStructuredSelection) {
			List<EObject> filtered = getModelFromSelection((IStructuredSelection) selection, monitor);
			for (EObject item : filtered) {

				if (monitor.isCanceled()) {
					return null;
				}

				// The first object with a translation source wins. For three selected cells where
				// only the second has a source, the second cell's result is returned and the third
				// is never examined.
				TranslationSource source = TranslationUtils.getTranslationSource(item);

				if (source != null) {
					return collectSource(source, parameters, part, selection, monitor);
				}
			}
		}

		return null;
	}

	private List<EObject> getModelFromSelection(IStructuredSelection selection, IProgressMonitor monitor) {
		List<EObject> filtered = new ArrayList<>();

		for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();) {
			if (monitor.isCanceled()) {
				// Returns what was gathered so far. If the monitor's cancel flag stays set,
				// collectSelection stops at its own check before it uses this partial list.
				return filtered;
			}

			Object item = iterator.next();
			
			if (item instanceof CellsProperties) {
				// Properties whose reference does not resolve to a cell are skipped rather than
				// added as null.
				Cell cell = lookupCell(((CellsProperties) item).getCellReference());
				
				if (cell != null) {
					filtered.add(cell);
				}
			}  else if (item instanceof BaseDrawingProperties) {
				Drawing drawing = lookupDrawing(((BaseDrawingProperties) item).getCellReference());
				
				if (drawing != null) {
					filtered.add(drawing);
				}
			}
		}

		return filtered;
	}

	/**
	 * Resolves a reference by row index and then by column index within that row. A null
	 * reference, a reference without a spreadsheet, or a missing row gives null.
	 */
	private static Cell lookupCell(CellReference ref) {

		if (ref == null || ref.getSpreadsheet() == null) {
			return null;
		}

		SpreadsheetDocument spreadsheet = (SpreadsheetDocument) ref.getSpreadsheet();
		Row row = spreadsheet.getRows().get(ref.getRowIndex());
		
		if (row == null) {
			return null;
		}

		return row.getCells().get(ref.getColumnIndex());
	}
	
	private static Drawing lookupDrawing(CellReference ref) {

		if (ref == null || ref.getSpreadsheet() == null) {
			return null;
		}

		SpreadsheetDocument spreadsheet = (SpreadsheetDocument) ref.getSpreadsheet();
		// The drawing is picked from the spreadsheet's drawings list by the reference's row index.
		// The column index is not used here.
		return spreadsheet.getDrawings().get(ref.getRowIndex());
	}
}
