package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;

import java.util.Map;

/**
 * Writes the pairs of a translation move to the plug-in's log; used when the plug-in runs in debug mode.
 */
public final class DebugUtil
{
    private DebugUtil()
    {
    }

    /**
     * Logs each pair as its old resource id and key, and its new resource id and key.
     *
     * @param matches the old strings mapped to the new ones, cannot be {@code null}
     */
    public static void debugDumpResourceIdAndKeyMapping(Map<FeatureValue, FeatureValue> matches)
    {
        StringBuilder text = new StringBuilder("Translations moved: ").append(matches.size()); //$NON-NLS-1$
        for (Map.Entry<FeatureValue, FeatureValue> match : matches.entrySet())
        {
            text.append('\n')
                .append(match.getKey().getResourceId())
                .append('#')
                .append(match.getKey().getKey())
                .append(" -> ") //$NON-NLS-1$
                .append(match.getValue().getResourceId())
                .append('#')
                .append(match.getValue().getKey());
        }
        V8UiPlugin.logInfo(text.toString());
    }

    /**
     * Logs each pair as its old key and its new key, with the resource id they share.
     *
     * @param matches the old strings mapped to the new ones, cannot be {@code null}
     */
    public static void debugDumpKeyMapping(Map<FeatureValue, FeatureValue> matches)
    {
        StringBuilder text = new StringBuilder("Translation keys moved: ").append(matches.size()); //$NON-NLS-1$
        for (Map.Entry<FeatureValue, FeatureValue> match : matches.entrySet())
        {
            text.append('\n')
                .append(match.getKey().getResourceId())
                .append(": ") //$NON-NLS-1$
                .append(match.getKey().getKey())
                .append(" -> ") //$NON-NLS-1$
                .append(match.getValue().getKey());
        }
        V8UiPlugin.logInfo(text.toString());
    }
}
