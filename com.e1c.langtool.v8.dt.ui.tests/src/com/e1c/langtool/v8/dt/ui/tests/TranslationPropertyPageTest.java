package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.TranslationProperties;
import com.e1c.langtool.v8.dt.internal.ui.preferences.V8TranslationPropertyPage;

/**
 * The project's translation property page loads the translation properties, refuses a fill-up cycle, clears a
 * fill-up with the blank entry, saves nothing when the rebuild question is cancelled, saves on OK and rebuilds when
 * asked to; the workbench preference page is there.
 */
public class TranslationPropertyPageTest
{
    @AfterEach
    void deleteProjects()
    {
        TestProjects.deleteAll();
    }

    @Test
    public void pageLoadsRefusesCycleSavesAndRebuilds() throws Exception
    {
        IProject demo = UiTests.translatingDemo();
        TranslationProperties properties =
            CorePlugin.getService(TranslationPreferences.class).getTranslationProperties(demo);
        // These are set before the page opens, so the page must load them: help filling on,
        // interface filling off, French filled from German.
        properties.setFillEmptyHelpTranslationFromSource(true);
        properties.setLanguageToFillEmptyInterfaceTranslation(Map.of("fr", "de")); //$NON-NLS-1$ //$NON-NLS-2$
        assertNotNull(PlatformUI.getWorkbench().getPreferenceManager().find(
            "com.e1c.langtool.v8.dt.ui.preferencePages.translation")); //$NON-NLS-1$

        PreferenceDialog dialog = UiTests.openProperties(demo, "com.e1c.langtool.v8.dt.ui.propertyPages.translation"); //$NON-NLS-1$
        V8TranslationPropertyPage page = (V8TranslationPropertyPage)dialog.getSelectedPage();
        assertTrue(UiTests.<Button>field(page, "fillEmptyHelpButton").getSelection()); //$NON-NLS-1$
        assertFalse(UiTests.<Button>field(page, "fillEmptyButton").getSelection()); //$NON-NLS-1$
        TableViewer viewer = UiTests.field(page, "fillupLanguageViewer"); //$NON-NLS-1$
        Table table = viewer.getTable();
        // Row 0 is German and row 1 is French, and column 1 shows the language a row is filled
        // from.
        assertEquals("German", table.getItem(1).getText(1)); //$NON-NLS-1$

        // French is filled from German: filling German from French would close a cycle
        viewer.editElement(table.getItem(0).getData(), 1);
        // While a cell is being edited, its editor's combo is the table's first child.
        CCombo combo = (CCombo)table.getChildren()[0];
        combo.select(List.of(combo.getItems()).indexOf("French")); //$NON-NLS-1$
        // Selection only validates and shows the error. DefaultSelection applies the value, and
        // the refused value leaves the cell empty.
        combo.notifyListeners(SWT.Selection, null);
        assertNotNull(page.getErrorMessage());
        combo.notifyListeners(SWT.DefaultSelection, null);
        assertEquals("", table.getItem(0).getText(1)); //$NON-NLS-1$

        // the blank entry clears French's fill-up, and German may then be filled from French
        viewer.editElement(table.getItem(1).getData(), 1);
        // The blank entry is the item with the empty name.
        combo.select(List.of(combo.getItems()).indexOf("")); //$NON-NLS-1$
        combo.notifyListeners(SWT.DefaultSelection, null);
        assertEquals("", table.getItem(1).getText(1)); //$NON-NLS-1$
        viewer.editElement(table.getItem(0).getData(), 1);
        combo.select(List.of(combo.getItems()).indexOf("French")); //$NON-NLS-1$
        combo.notifyListeners(SWT.DefaultSelection, null);

        // Switching interface filling on makes OK ask whether to rebuild.
        UiTests.<Button>field(page, "fillEmptyButton").setSelection(true); //$NON-NLS-1$
        answerBuildQuestion(2); // Cancel: nothing is saved and the page stays open
        UiTests.press(dialog.getShell(), IDialogConstants.OK_ID);
        // After Cancel, the stored property is unchanged.
        assertFalse(properties.fillEmptyInterfaceTranslationFromSource());
        assertFalse(dialog.getShell().isDisposed());

        List<Integer> builds = new ArrayList<>();
        // Records the kind of each build that starts while Yes is answered.
        IResourceChangeListener listener = event -> builds.add(event.getBuildKind());
        ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.PRE_BUILD);
        answerBuildQuestion(0); // Yes
        UiTests.press(dialog.getShell(), IDialogConstants.OK_ID);
        // The listener is removed right away, so later builds do not add to the list.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);

        assertTrue(properties.fillEmptyInterfaceTranslationFromSource());
        // A stored pair maps a language to the one it is filled from: German is now filled from
        // French, and French from none.
        assertEquals("fr", properties.getLanguageToFillEmptyInterfaceTranslation("de")); //$NON-NLS-1$ //$NON-NLS-2$
        assertNull(properties.getLanguageToFillEmptyInterfaceTranslation("fr")); //$NON-NLS-1$
        assertTrue(builds.contains(IncrementalProjectBuilder.CLEAN_BUILD), builds.toString());
    }

    /** Presses the button of the rebuild question that the next OK asks. */
    private static void answerBuildQuestion(int button)
    {
        // The question blocks inside the OK press, so the answer is scheduled beforehand on the UI
        // thread. The 500 ms give the question time to open.
        Display.getCurrent().timerExec(500, () -> {
            for (Shell shell : Display.getCurrent().getShells())
            {
                // Only message dialogs are answered, so the preference dialog's own shell is left
                // alone.
                if (shell.getData() instanceof MessageDialog)
                {
                    UiTests.press(shell, button);
                }
            }
        });
    }
}
