/*
 * Tests that a translate language added and saved in the project editor appears under Demo's
 * Languages in the Project Explorer with its flag image and is written to Configuration.mdo. A
 * configuration language shows a different image. After the language is removed and saved, its
 * tree item is gone. The CommonViewer comes from selecting the Russian language in the Project
 * Explorer and is reused for every lookup. Every workspace project is deleted after the test.
 */
package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.navigator.CommonViewer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.flags.ui.SharedImages;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.ui.projecteditor.ISettingsEditingContext;
import com.e1c.langtool.v8.dt.ui.projecteditor.TranslateLanguagesSection;

/**
 * A translate language saved in the project editor stands under the project's Languages in the Project Explorer
 * with its flag, saved in the configuration, and goes when it is removed; the configuration's own languages show no
 * flag.
 */
public class LanguageFlagsTest
{
    @AfterEach
    public void cleanUp()
    {
        TestProjects.deleteAll();
    }

    @Test
    public void translateLanguagesShowTheirFlag() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        // Demo's first configuration language; the flag check below treats it as "ru".
        Language russian = languages(demo).get(0);
        // Selecting it in the Project Explorer gives the viewer whose tree items the checks read.
        CommonViewer viewer = UiTests.select(russian).getCommonViewer();
        ProjectEditor editor = UiTests.openProjectEditor(demo);
        ISettingsEditingContext context = UiTests.section(editor, TranslateLanguagesSection.class).getContext();
        V8TranslateLanguage german = UiTests.language("de", "Deutsch"); //$NON-NLS-1$ //$NON-NLS-2$
        context.getTranslateLanguageSettings().add(german);
        save(editor, context);

        // Demo has two languages of its own (two remain after the removal), so the added one is
        // third, at index 2.
        Language deutsch = languages(demo).get(2);
        assertTrue(deutsch instanceof V8TranslateLanguage && "Deutsch".equals(deutsch.getName())); //$NON-NLS-1$
        assertTrue(UiTests.read(demo, "src/Configuration/Configuration.mdo").contains("Deutsch")); //$NON-NLS-1$ //$NON-NLS-2$
        // assertSame: the item's image must be the very instance SharedImages returns for "de".
        assertSame(SharedImages.getLanguageFlagImage(demo, "de"), image(viewer, deutsch)); //$NON-NLS-1$
        // A configuration language's image is not the flag image for its code.
        assertNotSame(SharedImages.getLanguageFlagImage(demo, "ru"), image(viewer, russian)); //$NON-NLS-1$

        context.getTranslateLanguageSettings().remove(german);
        save(editor, context);
        assertEquals(2, languages(demo).size());
        // testFindItem returns null once no tree item shows the removed language.
        assertNull(viewer.testFindItem(deutsch));
    }

    private static List<Language> languages(IProject project)
    {
        return CorePlugin.getService(IConfigurationProvider.class).getConfiguration(project).getLanguages();
    }

    /**
     * The language was changed directly in the context, so it is marked dirty before saving. After
     * the save the test waits for jobs and processes UI events so the Project Explorer has
     * refreshed before it is checked.
     */
    private static void save(ProjectEditor editor, ISettingsEditingContext context)
    {
        context.markDirty();
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        UiTests.processEvents();
    }

    private static Image image(CommonViewer viewer, Language language)
    {
        // Items of the CommonViewer's tree are TreeItems, hence the cast.
        return ((TreeItem)viewer.testFindItem(language)).getImage();
    }
}
