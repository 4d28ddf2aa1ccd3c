package com.e1c.langtool.v8.dt;

import com.e1c.langtool.internal.CorePlugin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Translation properties of one project, kept in its preferences (node {@code com.e1c.langtool}): five flags and
 * the fill-up map (language code to the code of the language whose translation fills empty translations; child
 * node {@code fillup}). Setters write at once. Every flag is off by default.
 */
public class TranslationProperties
{
    /** Key of {@link #fillEmptyInterfaceTranslationFromSource()}. */
    public static final String FILL_EMPTY_INTERFACE = "fillEmptyInterfaceTranslationFromSource"; //$NON-NLS-1$

    /** Key of {@link #fillEmptyHtmlTranslationFromSource()}. */
    public static final String FILL_EMPTY_HTML = "fillEmptyHtmlTranslationFromSource"; //$NON-NLS-1$

    /** Key of {@link #fillEmptyHelpTranslationFromSource()}. */
    public static final String FILL_EMPTY_HELP = "fillEmptyHelpTranslationFromSource"; //$NON-NLS-1$

    /** Key of {@link #isContextDefStorageCheckBackTranslation()}. */
    public static final String CHECK_BACK_TRANSLATION = "contextDefStorageCheckBackTranslation"; //$NON-NLS-1$

    /** Key of {@link #isEnablePersistentKeyMappingCache()}. */
    public static final String KEY_MAPPING_CACHE = "enablePersistentKeyMappingCache"; //$NON-NLS-1$

    /** Child node of the fill-up map. */
    public static final String FILLUP_NODE = "fillup"; //$NON-NLS-1$

    private final IEclipsePreferences node;

    /**
     * @param project the project
     */
    public TranslationProperties(IProject project)
    {
        this.node = new ProjectScope(project).getNode(CorePlugin.PLUGIN_ID);
    }

    /**
     * Tells whether a new fill-up pair keeps the map free of cycles.
     *
     * @param fillup the current map, language code to fill-from code (empty values mean none)
     * @param languageCode the language to fill
     * @param fillFromCode the language to fill from
     * @return {@code false} when filling {@code languageCode} from {@code fillFromCode} would close a cycle
     */
    public static boolean checkCycleRefs(Map<String, String> fillup, String languageCode, String fillFromCode)
    {
        Set<String> visited = new HashSet<>();
        String current = fillFromCode;
        while (current != null && !current.isEmpty() && visited.add(current))
        {
            if (current.equals(languageCode))
            {
                return false;
            }
            current = fillup.get(current);
        }
        return true;
    }

    /**
     * @return whether empty interface translations are filled from the source language
     */
    public boolean fillEmptyInterfaceTranslationFromSource()
    {
        return node.getBoolean(FILL_EMPTY_INTERFACE, false);
    }

    /**
     * @param value the new value
     */
    public void setFillEmptyInterfaceTranslationFromSource(boolean value)
    {
        put(FILL_EMPTY_INTERFACE, value);
    }

    /**
     * @return whether empty HTML translations are filled from the source language
     */
    public boolean fillEmptyHtmlTranslationFromSource()
    {
        return node.getBoolean(FILL_EMPTY_HTML, false);
    }

    /**
     * @param value the new value
     */
    public void setFillEmptyHtmlTranslationFromSource(boolean value)
    {
        put(FILL_EMPTY_HTML, value);
    }

    /**
     * @return whether empty help translations are filled from the source language
     */
    public boolean fillEmptyHelpTranslationFromSource()
    {
        return node.getBoolean(FILL_EMPTY_HELP, false);
    }

    /**
     * @param value the new value
     */
    public void setFillEmptyHelpTranslationFromSource(boolean value)
    {
        put(FILL_EMPTY_HELP, value);
    }

    /**
     * @return whether the context storage checks back translations
     */
    public boolean isContextDefStorageCheckBackTranslation()
    {
        return node.getBoolean(CHECK_BACK_TRANSLATION, false);
    }

    /**
     * @param value the new value
     */
    public void setContextDefStorageCheckBackTranslation(boolean value)
    {
        put(CHECK_BACK_TRANSLATION, value);
    }

    /**
     * @return whether the key mapping cache is kept on disk
     */
    public boolean isEnablePersistentKeyMappingCache()
    {
        return node.getBoolean(KEY_MAPPING_CACHE, false);
    }

    /**
     * @param value the new value
     */
    public void setEnablePersistentKeyMappingCache(boolean value)
    {
        put(KEY_MAPPING_CACHE, value);
    }

    /**
     * @param languageCodeOrName the code (or name) of a language
     * @return the code of the language that fills its empty translations, or {@code null}
     */
    public String getLanguageToFillEmptyInterfaceTranslation(String languageCodeOrName)
    {
        if (languageCodeOrName == null)
        {
            return null;
        }
        String value = node.node(FILLUP_NODE).get(languageCodeOrName, null);
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Replaces the fill-up map; pairs with an empty value are left out.
     *
     * @param fillup language code to fill-from code
     */
    public void setLanguageToFillEmptyInterfaceTranslation(Map<String, String> fillup)
    {
        Preferences fillupNode = node.node(FILLUP_NODE);
        try
        {
            fillupNode.clear();
        }
        catch (BackingStoreException e)
        {
            CorePlugin.logError(e);
        }
        fillup.forEach((code, from) -> {
            if (code != null && from != null && !from.isEmpty())
            {
                fillupNode.put(code, from);
            }
        });
        flush();
    }

    private void put(String key, boolean value)
    {
        node.putBoolean(key, value);
        flush();
    }

    private void flush()
    {
        try
        {
            node.flush();
        }
        catch (BackingStoreException e)
        {
            CorePlugin.logError(e);
        }
    }
}
