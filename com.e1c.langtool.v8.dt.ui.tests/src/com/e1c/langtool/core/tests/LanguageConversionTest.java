package com.e1c.langtool.core.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.languageconverter.LanguageConverter;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Converting the configuration language English of the sample project {@code Demo} into a translate language.
 */
class LanguageConversionTest
{
    @AfterEach
    void deleteProjects()
    {
        TestProjects.deleteAll();
    }

    private static Catalog products(Configuration configuration)
    {
        return configuration.getCatalogs()
            .stream()
            .filter(c -> "Products".equals(c.getName())) //$NON-NLS-1$
            .findFirst()
            .orElseThrow();
    }

    @Test
    void englishBecomesATranslateLanguageWithItsTextsInTheStorage()
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        IConfigurationProvider provider = CorePlugin.getService(IConfigurationProvider.class);
        Configuration configuration = provider.getConfiguration(demo);
        Language english = configuration.getLanguages()
            .stream()
            .filter(l -> "en".equals(l.getLanguageCode())) //$NON-NLS-1$
            .findFirst()
            .orElseThrow();
        String englishSynonym = products(configuration).getSynonym().get("en"); //$NON-NLS-1$
        assertNotNull(englishSynonym);

        LanguageConverter.create()
            .convertLanguage(demo, new HashSet<>(Set.of(english)), demo, true,
                new StorageID(StorageID.CONTEXT, demo.getName()), false, null);
        TestProjects.waitForJobs();

        TranslateLanguage translateLanguage = CorePlugin.getService(ITranslatingProjectManager.class)
            .getProject(demo)
            .getInterfaceLanguages()
            .stream()
            .filter(l -> "en".equals(l.getLanguageCode())) //$NON-NLS-1$
            .findFirst()
            .orElseThrow();
        assertTrue(demo.getFile("DT-INF/languages/en.lang").exists()); //$NON-NLS-1$
        FeatureValue synonym =
            new FeatureValue("src/Catalogs/Products/Products.mdo", FeatureKey.of("Synonym"), null); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(englishSynonym,
            CorePlugin.getService(ITranslationStorageManager.class).getTranslation(demo, synonym, translateLanguage));

        Configuration converted = provider.getConfiguration(demo);
        assertTrue(converted.getLanguages().stream()
            .anyMatch(l -> l instanceof V8TranslateLanguage && "en".equals(l.getLanguageCode()))); //$NON-NLS-1$
        assertNull(products(converted).getSynonym().get("en")); //$NON-NLS-1$
    }
}
