package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.navigator.CommonViewer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.flags.ui.SharedImages;
import com.e1c.langtool.internal.CorePlugin;

/**
 * J20: in the Project Explorer a language of the configuration shows its flag once the project translates into it,
 * and no flag before or otherwise.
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
        List<Language> languages =
            CorePlugin.getService(IConfigurationProvider.class).getConfiguration(demo).getLanguages();
        Language russian = languages.get(0);
        Language english = languages.get(1);
        CommonViewer viewer = UiTests.select(english).getCommonViewer();
        Image flag = SharedImages.getLanguageFlagImage(demo, "en"); //$NON-NLS-1$
        assertNotSame(flag, image(viewer, english));

        UiTests.addTranslateLanguage(demo, "en", "English"); //$NON-NLS-1$ //$NON-NLS-2$
        TestProjects.waitForJobs();
        UiTests.processEvents();
        assertSame(flag, image(viewer, english));
        assertNotSame(SharedImages.getLanguageFlagImage(demo, "ru"), image(viewer, russian)); //$NON-NLS-1$
    }

    private static Image image(CommonViewer viewer, Language language)
    {
        return ((TreeItem)viewer.testFindItem(language)).getImage();
    }
}
