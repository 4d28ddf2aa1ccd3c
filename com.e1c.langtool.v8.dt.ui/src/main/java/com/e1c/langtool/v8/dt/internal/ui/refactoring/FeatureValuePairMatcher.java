package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Pairs the strings of an object collected before a rename with the strings collected after it, so that each
 * translation can move from the old string to its renamed twin. Strings whose resource id and key did not change
 * need no move and are not paired.
 * <ul>
 * <li>When a top object is renamed, its files move: the resource ids change and the keys stay. Each vanished
 * resource is paired with the new resource that is its renamed twin, then strings are paired by equal keys.</li>
 * <li>When a child object (or a BSL element) is renamed, the resource stays and the keys change in the renamed
 * segment: every vanished key starts with the old key of the renamed object, every new key with its new key.</li>
 * </ul>
 * Common prefixes are found with a {@link PrefixTree}.
 */
public final class FeatureValuePairMatcher
{
    /** Separates path segments of resource ids. */
    private static final char PATH_SEPARATOR = '/';

    /** Separates key segments in the text given to prefix trees (a segment may contain dots). */
    private static final char KEY_SEPARATOR = '\u001F';

    private FeatureValuePairMatcher()
    {
    }

    /**
     * Pairs the strings of a renamed top object: resource ids change, keys stay.
     *
     * @param original the strings collected before the rename, cannot be {@code null}
     * @param renamed the strings collected after the rename, cannot be {@code null}
     * @return the old string of each pair mapped to its new string, never {@code null}
     */
    public static Map<FeatureValue, FeatureValue> matchRenamedTopObjectFeatureValues(Set<FeatureValue> original,
        Set<FeatureValue> renamed)
    {
        Map<String, Map<FeatureKey, FeatureValue>> vanished = groupByResource(original, renamed);
        Map<String, Map<FeatureKey, FeatureValue>> appeared = groupByResource(renamed, original);
        Map<FeatureValue, FeatureValue> result = new LinkedHashMap<>();
        if (vanished.isEmpty() || appeared.isEmpty())
        {
            return result;
        }
        for (Map.Entry<String, String> resources : matchResources(vanished, appeared).entrySet())
        {
            Map<FeatureKey, FeatureValue> newValues = appeared.get(resources.getValue());
            for (Map.Entry<FeatureKey, FeatureValue> oldValue : vanished.get(resources.getKey()).entrySet())
            {
                FeatureValue newValue = newValues.get(oldValue.getKey());
                if (newValue != null)
                {
                    result.put(oldValue.getValue(), newValue);
                }
            }
        }
        return result;
    }

    /**
     * Pairs the strings of a renamed child object: resource ids stay, keys change in the renamed segment.
     *
     * @param original the strings collected before the rename, cannot be {@code null}
     * @param renamed the strings collected after the rename, cannot be {@code null}
     * @return the old string of each pair mapped to its new string, never {@code null}
     */
    public static Map<FeatureValue, FeatureValue> matchRenamedChildObjectFeatureValues(Set<FeatureValue> original,
        Set<FeatureValue> renamed)
    {
        Map<String, Map<FeatureKey, FeatureValue>> vanished = groupByResource(original, renamed);
        Map<String, Map<FeatureKey, FeatureValue>> appeared = groupByResource(renamed, original);
        Map<FeatureValue, FeatureValue> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<FeatureKey, FeatureValue>> resource : vanished.entrySet())
        {
            Map<FeatureKey, FeatureValue> newValues = appeared.get(resource.getKey());
            if (newValues == null)
            {
                continue;
            }
            Map<FeatureKey, FeatureValue> oldValues = resource.getValue();
            FeatureKey from = commonKeyPrefix(oldValues.keySet());
            FeatureKey to = commonKeyPrefix(newValues.keySet());
            if (from.isEmpty() || to.isEmpty())
            {
                continue;
            }
            for (Map.Entry<FeatureKey, FeatureValue> oldValue : oldValues.entrySet())
            {
                FeatureValue newValue = newValues.get(Util.replaceFeatureKey(oldValue.getKey(), from, to));
                if (newValue != null)
                {
                    result.put(oldValue.getValue(), newValue);
                }
            }
        }
        return result;
    }

    /**
     * Groups by resource id the strings of the first set that the second set lacks.
     */
    private static Map<String, Map<FeatureKey, FeatureValue>> groupByResource(Set<FeatureValue> values,
        Set<FeatureValue> others)
    {
        Map<String, Map<FeatureKey, FeatureValue>> result = new TreeMap<>();
        for (FeatureValue value : values)
        {
            if (!others.contains(value))
            {
                result.computeIfAbsent(value.getResourceId(), id -> new LinkedHashMap<>()).put(value.getKey(), value);
            }
        }
        return result;
    }

    /**
     * Pairs each vanished resource id with the new resource id it was renamed to. The folder of the vanished
     * resources and the folder of the new ones are found as their common path prefixes; the renamed segment is the
     * last segment of those folders (e.g. {@code src/Catalogs/Products/} and {@code src/Catalogs/Goods/}). A vanished
     * resource then becomes the new folder plus its rest, with the old name replaced by the new one in the file
     * name ({@code Products.mdo} becomes {@code Goods.mdo}, {@code ObjectModule.bsl} stays). A single vanished
     * resource and a single new resource are always a pair.
     */
    private static Map<String, String> matchResources(Map<String, Map<FeatureKey, FeatureValue>> vanished,
        Map<String, Map<FeatureKey, FeatureValue>> appeared)
    {
        Map<String, String> result = new HashMap<>();
        if (vanished.size() == 1 && appeared.size() == 1)
        {
            result.put(vanished.keySet().iterator().next(), appeared.keySet().iterator().next());
            return result;
        }
        String oldFolder = folderOf(commonPrefix(vanished.keySet()));
        String newFolder = folderOf(commonPrefix(appeared.keySet()));
        String oldName = lastSegment(oldFolder);
        String newName = lastSegment(newFolder);
        for (String oldId : vanished.keySet())
        {
            String rest = oldId.substring(oldFolder.length());
            String newId = newFolder + renameSegments(rest, oldName, newName);
            if (appeared.containsKey(newId))
            {
                result.put(oldId, newId);
            }
            else if (appeared.containsKey(newFolder + rest))
            {
                result.put(oldId, newFolder + rest);
            }
        }
        return result;
    }

    /**
     * Replaces the old name by the new one in every path segment that is the name or the name with an extension.
     */
    private static String renameSegments(String path, String oldName, String newName)
    {
        if (oldName.isEmpty() || newName.isEmpty())
        {
            return path;
        }
        String[] segments = path.split(String.valueOf(PATH_SEPARATOR), -1);
        for (int i = 0; i < segments.length; i++)
        {
            if (segments[i].equals(oldName))
            {
                segments[i] = newName;
            }
            else if (segments[i].startsWith(oldName + '.'))
            {
                segments[i] = newName + segments[i].substring(oldName.length());
            }
        }
        return String.join(String.valueOf(PATH_SEPARATOR), segments);
    }

    /**
     * Returns the part of a path up to and including its last separator.
     */
    private static String folderOf(String path)
    {
        return path.substring(0, path.lastIndexOf(PATH_SEPARATOR) + 1);
    }

    /**
     * Returns the last segment of a folder path that ends with a separator.
     */
    private static String lastSegment(String folder)
    {
        String trimmed = folder.endsWith(String.valueOf(PATH_SEPARATOR))
            ? folder.substring(0, folder.length() - 1)
            : folder;
        return trimmed.substring(trimmed.lastIndexOf(PATH_SEPARATOR) + 1);
    }

    /**
     * Returns the longest key prefix, in whole segments, common to all keys. When there is one key it is the key
     * itself.
     */
    private static FeatureKey commonKeyPrefix(Collection<FeatureKey> keys)
    {
        List<String> texts = new ArrayList<>();
        for (FeatureKey key : keys)
        {
            texts.add(String.join(String.valueOf(KEY_SEPARATOR), key.getSegments()));
        }
        String prefix = commonPrefix(texts);
        boolean wholeSegments = true;
        for (String text : texts)
        {
            if (text.length() > prefix.length() && text.charAt(prefix.length()) != KEY_SEPARATOR)
            {
                wholeSegments = false;
                break;
            }
        }
        if (!wholeSegments)
        {
            prefix = prefix.substring(0, Math.max(prefix.lastIndexOf(KEY_SEPARATOR), 0));
        }
        else if (prefix.endsWith(String.valueOf(KEY_SEPARATOR)))
        {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        if (prefix.isEmpty())
        {
            return FeatureKey.EMPTY;
        }
        return FeatureKey.ofSegments(prefix.split(String.valueOf(KEY_SEPARATOR), -1));
    }

    /**
     * Returns the longest prefix, in characters, common to all the strings: the first segment shared by every key
     * of the prefix tree of the strings, whose single-child chain from the root is exactly that prefix.
     */
    private static String commonPrefix(Collection<String> strings)
    {
        if (strings.isEmpty() || strings.contains("")) //$NON-NLS-1$
        {
            return ""; //$NON-NLS-1$
        }
        PrefixTree<Boolean> tree = PrefixTree.createPrefixTree();
        for (String string : strings)
        {
            tree.insert(string, Boolean.TRUE);
        }
        Map<List<String>, Boolean> segmented = tree.toSegmentedKeyMap(ch -> false);
        String prefix = null;
        for (List<String> segments : segmented.keySet())
        {
            String first = segments.isEmpty() ? "" : segments.get(0); //$NON-NLS-1$
            if (prefix == null)
            {
                prefix = first;
            }
            else if (!prefix.equals(first))
            {
                return ""; //$NON-NLS-1$
            }
        }
        return prefix == null ? "" : prefix; //$NON-NLS-1$
    }
}
