package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Simple prefix tree (aka Trie) implementation for efficient prefix substring matching.
 */
public class PrefixTree<@Nullable T>
{

    /**
     * A null value means that no key ends at this node. A key stored with a null value therefore
     * cannot be told apart from a missing key.
     */
    private @Nullable T value;
    /**
     * A sorted map makes firstEntry the only child when there is a single child, and it keeps the
     * traversal order of toSegmentedKeyMap stable.
     */
    private final NavigableMap<@NonNull Character, @NonNull PrefixTree<@Nullable T>> children = new TreeMap<>();

    /**
     * Type-safe way to create a new prefix tree.
     * 
     * @return a new instance of {@code PrefixTree}, never {@code null}.
     */
    public static <T> @NonNull PrefixTree<@Nullable T> createPrefixTree()
    {
        return new PrefixTree<>();
    }

    /**
     * Private constructor: use {@link PrefixTree#createPrefixTree()} instead.
     */
    private PrefixTree()
    {
        // do nothing
    }

    /**
     * Gets the value at the current node.
     *
     * @return the value.
     */
    public @Nullable T getValue()
    {
        return value;
    }

    /**
     * Sets the value at the current node.
     *
     * @param value the new value.
     * @return the old value.
     */
    public @Nullable T setValue(@Nullable T value)
    {
        T oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    /**
     * Inserts the pair given into the prefix tree. Values with the same keys are overwritten.
     *
     * @param key a key, must not be {@code null}.
     * @param value a value, must not be {@code null}.
     * @return {@code oldValue} for the given {@code key}, or {@code null}.
     */
    public @Nullable T insert(@NonNull String key, @NonNull T value)
    {
        // An empty key stores the value on this node itself.
        var subtree = this;
        for (var i = 0; i < key.length(); ++i)
        {
            subtree = subtree.children.computeIfAbsent(key.charAt(i), unusedCh -> new PrefixTree<>());
        }
        return subtree.setValue(value);
    }

    /**
     * Finds a key in the prefix tree.
     *
     * @param key a key, must not be {@code null}.
     * @return the value for the given key, or {@code null} if no such key was found.
     */
    public @Nullable T find(@NonNull String key)
    {
        PrefixTree<@Nullable T> subtree = this;
        for (var i = 0; i < key.length(); ++i)
        {
            // A missing child ends the search at once. A path that exists but holds no value also
            // returns null.
            subtree = subtree.children.get(key.charAt(i));
            if (subtree == null)
            {
                return null;
            }
        }
        return subtree.getValue();
    }

    /**
     * Converts prefix tree into a map where each key is represented by a sequence of strings.
     * Each single-child chain of nodes without values gets merged into a single string,
     * yielding an optimized tree.
     * Strings are then further split by using {@code splitter}.
     * <p>
     * For example, a tree with the following mapping:
     * <ul>
     * <li>{@code cat = 1},</li>
     * <li>{@code cas = 2},</li>
     * <li>{@code dog = 3}</li>
     * </ul>
     * will be converted into a map with the following mapping:
     * <ul>
     * <li>{@code [ca, t] = 1},</li>
     * <li>{@code [ca, s] = 2},</li>
     * <li>{@code [dog] = 3}</li>
     * </ul>
     * 
     * If {@code splitter} is passed as follows: {@code ch -> ch == 'o' || ch == 'c'},
     * the results will be different:
     * <ul>
     * <li>{@code [ca, t] = 1},</li>
     * <li>{@code [ca, s] = 2},</li>
     * <li>{@code [do, g] = 3}</li>
     * </ul>
     *
     * @param splitter predicate used to split compressed strings, must not be {@code null}.
     * @return a new segmented key map, never {@code null}.
     */
    public @NonNull Map<List<@NonNull String>, T> toSegmentedKeyMap(@NonNull final Predicate<Character> splitter)
    {
        var result = new HashMap<List<@NonNull String>, T>();
        collectSegmentedKeyMap(result, this, splitter, new ArrayList<>(), new StringBuilder());
        return result;
    }

    /**
     * Emits one map entry for each node that holds a value. The key is the list of segments on the
     * path to that node. Recursion depth is at most the number of segments in the longest key.
     */
    private void collectSegmentedKeyMap(
        Map<List<@NonNull String>, T> result,
        PrefixTree<@Nullable T> tree,
        Predicate<Character> splitter,
        List<@NonNull String> segments,
        StringBuilder currentSegment)
    {
        // Walk along the single-child chain, adding them to the current segment
        var subtree = tree;
        // The chain absorbs child characters only while the node has no value and exactly one
        // child. A branching node ends the segment before its children.
        while (subtree.getValue() == null && subtree.children.size() == 1)
        {
            var firstChild = subtree.children.firstEntry();
            currentSegment.append(firstChild.getKey());
            subtree = firstChild.getValue();

            // Break the chain either due to a value found
            // or due to a character having been passed to the splitter.
            if (subtree.getValue() != null || splitter.test(firstChild.getKey()))
            {
                break;
            }
        }
        // Segments are copied so that sibling subtrees keep their own lists
        List<@NonNull String> actualSegments;
        if (currentSegment.length() > 0)
        {
            actualSegments = new ArrayList<>(segments);
            actualSegments.add(currentSegment.toString());
        }
        else
        {
            // The list is shared without a copy only when no character was added, which happens
            // only for the root node. An empty key therefore maps to the empty list.
            actualSegments = segments;
        }

        // Add value from the current subtree to the output map
        var subtreeValue = subtree.getValue();
        if (subtreeValue != null)
        {
            result.put(actualSegments, subtreeValue);
        }
        // Carry on with the rest of tree
        for (var childEntry : subtree.children.entrySet())
        {
            // Each child starts a new segment with its own character.
            collectSegmentedKeyMap(result, childEntry.getValue(), splitter, actualSegments,
                new StringBuilder(String.valueOf(childEntry.getKey())));
        }
    }
}
