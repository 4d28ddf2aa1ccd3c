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
 * Translation properties of one project, kept in its preferences: five flags (off by default) and the fill-up map
 * (language code to the code whose translation fills its empty translations). Setters write at once.
 */
public class TranslationProperties
{
    private static final String FILL_EMPTY_INTERFACE = "fillEmptyInterfaceTranslationFromSource"; //$NON-NLS-1$

    private static final String FILL_EMPTY_HTML = "fillEmptyHtmlTranslationFromSource"; //$NON-NLS-1$

    private static final String FILL_EMPTY_HELP = "fillEmptyHelpTranslationFromSource"; //$NON-NLS-1$

    private static final String CHECK_BACK_TRANSLATION = "contextDefStorageCheckBackTranslation"; //$NON-NLS-1$

    private static final String KEY_MAPPING_CACHE = "enablePersistentKeyMappingCache"; //$NON-NLS-1$

    private final IEclipsePreferences node;

    public TranslationProperties(IProject project)
    {
        this.node = new ProjectScope(project).getNode(CorePlugin.PLUGIN_ID);
    }

    /** {@code false} when filling {@code languageCode} from {@code fillFromCode} would close a cycle. */
    public static boolean checkCycleRefs(Map<String, String> fillup, String languageCode, String fillFromCode)
    {
        Set<String> visited = new HashSet<>();
        for (String code = fillFromCode; code != null && !code.isEmpty() && visited.add(code); code = fillup.get(code))
        {
            if (code.equals(languageCode))
            {
                return false;
            }
        }
        return true;
    }

    public boolean fillEmptyInterfaceTranslationFromSource()
    {
        return node.getBoolean(FILL_EMPTY_INTERFACE, false);
    }

    public void setFillEmptyInterfaceTranslationFromSource(boolean value)
    {
        node.putBoolean(FILL_EMPTY_INTERFACE, value);
        flush();
    }

    public boolean fillEmptyHtmlTranslationFromSource()
    {
        return node.getBoolean(FILL_EMPTY_HTML, false);
    }

    public void setFillEmptyHtmlTranslationFromSource(boolean value)
    {
        node.putBoolean(FILL_EMPTY_HTML, value);
        flush();
    }

    public boolean fillEmptyHelpTranslationFromSource()
    {
        return node.getBoolean(FILL_EMPTY_HELP, false);
    }

    public void setFillEmptyHelpTranslationFromSource(boolean value)
    {
        node.putBoolean(FILL_EMPTY_HELP, value);
        flush();
    }

    public boolean isContextDefStorageCheckBackTranslation()
    {
        return node.getBoolean(CHECK_BACK_TRANSLATION, false);
    }

    public void setContextDefStorageCheckBackTranslation(boolean value)
    {
        node.putBoolean(CHECK_BACK_TRANSLATION, value);
        flush();
    }

    public boolean isEnablePersistentKeyMappingCache()
    {
        return node.getBoolean(KEY_MAPPING_CACHE, false);
    }

    public void setEnablePersistentKeyMappingCache(boolean value)
    {
        node.putBoolean(KEY_MAPPING_CACHE, value);
        flush();
    }

    /** The code of the language that fills the empty translations of the language (code or name), or {@code null}. */
    public String getLanguageToFillEmptyInterfaceTranslation(String languageCodeOrName)
    {
        return languageCodeOrName == null ? null : node.node("fillup").get(languageCodeOrName, null); //$NON-NLS-1$
    }

    /** Replaces the fill-up map; pairs with an empty value are left out. */
    public void setLanguageToFillEmptyInterfaceTranslation(Map<String, String> fillup)
    {
        Preferences fillupNode = node.node("fillup"); //$NON-NLS-1$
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
