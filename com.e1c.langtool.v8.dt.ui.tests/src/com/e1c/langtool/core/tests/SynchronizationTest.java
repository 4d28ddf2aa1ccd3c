package com.e1c.langtool.core.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatedProjectManager;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.sync.EqualityState;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;
import com.e1c.langtool.v8.dt.projectsettings.TranslatedProjectManifest;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectFactory;

import java.util.List;
import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Synchronizing the translated project {@code Demo.de} of the sample project {@code Demo}.
 */
class SynchronizationTest
{
    @AfterEach
    void deleteProjects()
    {
        TestProjects.deleteAll();
    }

    @Test
    void syncCopiesTheProjectWithTheStorageTranslations()
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        V8TranslateLanguage german = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
        german.setName("German"); //$NON-NLS-1$
        german.setLanguageCode("de"); //$NON-NLS-1$
        german.setOption(TranslationOption.INTERFACE_ONLY);
        german.setUuid(UUID.randomUUID());
        TranslateLanguageManifest.saveAll(demo, List.of(german), null);
        CorePlugin.getService(ITranslatingProjectManager.class).register(demo, List.of(german));
        V8TranslatedProject settings = V8TranslatedProjectFactory.eINSTANCE.createV8TranslatedProject();
        settings.setName("Demo.de"); //$NON-NLS-1$
        settings.getInterfaceLanguageNames().add("German"); //$NON-NLS-1$
        TranslatedProjectManifest.saveAll(demo, List.of(settings), null);
        FeatureValue synonym =
            new FeatureValue("src/Catalogs/Products/Products.mdo", FeatureKey.of("Synonym"), null); //$NON-NLS-1$ //$NON-NLS-2$
        CorePlugin.getService(ITranslationStorageManager.class)
            .getStorage(demo, new StorageID(StorageID.CONTEXT, demo.getName()))
            .setTranslation(synonym, german, "Produkte", true); //$NON-NLS-1$

        IProject copy = ResourcesPlugin.getWorkspace().getRoot().getProject("Demo.de"); //$NON-NLS-1$
        SynchronizationService service = CorePlugin.getService(SynchronizationService.class);
        assertEquals(EqualityState.NOT_CREATED, service.getSynchronizationManager(copy).getEqualityState());
        ITranslatedProject translated = CorePlugin.getService(ITranslatedProjectManager.class).getProject(copy);
        assertTrue(translated.isTranslated());
        service.startSync(translated);
        TestProjects.waitForJobs();

        assertTrue(copy.isOpen());
        assertEquals(EqualityState.SYNCHRONIZED, service.getSynchronizationManager(copy).getEqualityState());
        Configuration configuration = CorePlugin.getService(IConfigurationProvider.class).getConfiguration(copy);
        assertTrue(configuration.getLanguages().stream().anyMatch(l -> "de".equals(l.getLanguageCode()))); //$NON-NLS-1$
        Catalog products = configuration.getCatalogs()
            .stream()
            .filter(c -> "Products".equals(c.getName())) //$NON-NLS-1$
            .findFirst()
            .orElse(null);
        assertNotNull(products);
        assertEquals("Produkte", products.getSynonym().get("de")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
