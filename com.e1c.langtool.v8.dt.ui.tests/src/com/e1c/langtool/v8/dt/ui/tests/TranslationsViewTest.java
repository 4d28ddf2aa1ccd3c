/*
 * Tests the Translations view against the Demo sample with German added as a translate language.
 * Each selection in the Project Explorer replaces the view's result: the source is the catalog
 * itself, or the whole configuration for the Catalogs folder or the project. A standard attribute
 * proxy must resolve to its attribute as a translation source. A cell selection is fed directly to
 * the view's private listener; the in-memory spreadsheet behind it lives in a resource under the
 * Demo project, which the result must report as its project.
 */
package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.md.ui.sattribute.StandardObjectProxy;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.CatalogAttribute;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.moxel.Cell;
import com._1c.g5.v8.dt.moxel.Drawing;
import com._1c.g5.v8.dt.moxel.Row;
import com._1c.g5.v8.dt.moxel.SpreadsheetDocument;
import com._1c.g5.v8.dt.moxel.content.CellReference;
import com._1c.g5.v8.dt.moxel.content.CellsProperties;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.ui.views.TranslationsView;

/**
 * The Translations view lists the strings of what is selected in the Project Explorer (a catalog, a folder, the
 * project) and of the selected cells of a spreadsheet; a standard attribute proxy adapts to a translation source.
 * The BSL editor's collector cannot be created here (no Xtext): the view works without it.
 */
public class TranslationsViewTest
{
    @AfterEach
    public void cleanUp()
    {
        // Runs after each test, passed or failed, so the next test starts with no open view and no
        // imported projects.
        UiTests.page().hideView(UiTests.page().findView(TranslationsView.ID));
        TestProjects.deleteAll();
    }

    @Test
    public void listsTheStringsOfTheSelection() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        UiTests.addTranslateLanguage(demo, "de", "German"); //$NON-NLS-1$ //$NON-NLS-2$
        Configuration configuration = CorePlugin.getService(IConfigurationProvider.class).getConfiguration(demo);
        Catalog products = UiTests.catalog(demo, "Products"); //$NON-NLS-1$
        TranslationsView view = (TranslationsView)UiTests.page().showView(TranslationsView.ID);

        CommonNavigator navigator = UiTests.select(products);
        // Selecting the catalog makes the catalog itself the source, not its configuration.
        assertSame(products, view.getResult().getSource().getSourceObject());
        assertTrue(view.getResult()
            .getFeatureValues()
            .stream()
            .anyMatch(v -> "Attribute.Price.Synonym".equals(v.getKey().toString()) && "Цена".equals(v.getValue()))); //$NON-NLS-1$ //$NON-NLS-2$
        // The language added to the project becomes the result's first language.
        assertEquals("de", view.getResult().getLanguages().get(0).getLanguageCode()); //$NON-NLS-1$
        // The catalog's parent in the explorer tree is the folder node that groups the catalogs;
        // both that node and the project node give the configuration as the source.
        Object catalogs = ((ITreeContentProvider)navigator.getCommonViewer().getContentProvider()).getParent(products);
        UiTests.select(catalogs);
        assertSame(configuration, view.getResult().getSource().getSourceObject());
        UiTests.select(demo);
        assertSame(configuration, view.getResult().getSource().getSourceObject());

        CatalogAttribute price = products.getAttributes().get(0);
        // The proxy wraps the first attribute, and the translation source must unwrap it to that
        // same attribute.
        assertSame(price, TranslationUtils.getTranslationSource(new StandardObjectProxy(price)).getSourceObject());

        Sheet sheet = new Sheet();
        // Putting the cells into a resource with a platform URI under /Demo is what lets the view
        // find their project for the last assertion.
        new ResourceImpl(URI.createPlatformResourceURI("/Demo/src/Catalogs/Products/Templates/T.mxl", true)) //$NON-NLS-1$
            .getContents()
            .addAll(sheet.getCells());
        // The test calls the view's private listener directly, with the navigator as the part, to
        // feed it a cell selection.
        Field listener = TranslationsView.class.getDeclaredField("listener"); //$NON-NLS-1$
        listener.setAccessible(true);
        ((ISelectionListener)listener.get(view)).selectionChanged(navigator,
            new StructuredSelection(new CellsProperties(new CellReference(sheet, 0, 1))));
        // The reference is row 0, column 1; the sheet's only row is itself, so that is the second
        // of its two cells.
        assertSame(sheet.getCells().get(1), view.getResult().getSource().getSourceObject());
        assertSame(demo, view.getResult().getProject());
    }

    /**
     * A spreadsheet of one row of two cells, as the spreadsheet editor would show it.
     */
    private static final class Sheet
        extends MinimalEObjectImpl.Container
        implements SpreadsheetDocument, Row
    {
        /**
         * Two cells, so that picking column 1 can be told apart from column 0.
         */
        private final EList<Cell> cells = ECollections.asEList(new SheetCell(), new SheetCell());

        @Override
        public EList<Row> getRows()
        {
            // The sheet acts as its own single row, so row 0 holds both cells.
            return ECollections.singletonEList(this);
        }

        @Override
        public EList<Drawing> getDrawings()
        {
            // No drawings, so the selection resolves only to cells.
            return new BasicEList<>();
        }

        @Override
        public EList<Cell> getCells()
        {
            return cells;
        }
    }

    /**
     * A cell of the spreadsheet.
     */
    private static final class SheetCell
        extends MinimalEObjectImpl.Container
        implements Cell
    {
    }
}
