/*
 * Stores translations as key/value pairs in properties files inside the project named by the
 * storage id's segment, one file per source resource and language. Reads go through get, which
 * prefers the in-memory map of unsaved changes for a file and otherwise parses the file anew.
 * setTranslation edits that map and registers it in changed only when the value really differs;
 * save, or a call with save set, writes registered maps back. getTranslation, setTranslation,
 * moveTranslation and save are synchronized on the instance, and removeTranslation goes through
 * setTranslation.
 */
package com.e1c.langtool.internal.storage;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.StorageID;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A storage in the files of the holding project (the segment of its id): per source file and language the UTF-8
 * properties file {@code translations/<source path without extension>_<code>.lstr}. Unsaved changes are kept per
 * file; other files are read when asked.
 */
public class ContextStorage
    implements Storage
{
    private final StorageID storageId;

    /**
     * Maps a file to its whole current content, not just the edited keys, so writing it replaces
     * the entire file; a file is present only while it has unsaved edits.
     */
    private final Map<IFile, Map<String, String>> changed = new HashMap<>();

    public ContextStorage(StorageID storageId)
    {
        this.storageId = storageId;
    }

    @Override
    public Type getType()
    {
        return Type.CONTEXT;
    }

    @Override
    public synchronized String getTranslation(FeatureValue featureValue, TranslateLanguage language)
    {
        // The key string is the FeatureKey's textual form; a missing file or key gives null.
        return get(getFile(featureValue, language)).get(featureValue.getKey().toString());
    }

    @Override
    public synchronized void setTranslation(FeatureValue featureValue, TranslateLanguage language,
        String translation, boolean save)
    {
        IFile file = getFile(featureValue, language);
        Map<String, String> values = get(file);
        String key = featureValue.getKey().toString();
        // put and remove return the previous value, so the map is registered only when the old
        // value differs from the new one. For example, setting "Ok" where "Ok" is stored returns
        // "Ok", which is equal, so nothing is marked; removing a key that is not there returns
        // null, also equal.
        if (!Objects.equals(translation == null ? values.remove(key) : values.put(key, translation), translation))
        {
            changed.put(file, values);
        }
        // A saving call writes only this file and only if it has pending edits, taking it out of
        // changed first; other pending files stay unsaved.
        if (save && changed.containsKey(file))
        {
            write(file, changed.remove(file));
        }
    }

    @Override
    public synchronized void moveTranslation(FeatureValue from, FeatureValue to, TranslateLanguage language,
        boolean save)
    {
        // Nothing happens when the source key has no translation. Removal runs before the set, so
        // when from and to are the same key the text survives.
        String translation = getTranslation(from, language);
        if (translation != null)
        {
            setTranslation(from, language, null, save);
            setTranslation(to, language, translation, save);
        }
    }

    @Override
    public void removeTranslation(FeatureValue featureValue, TranslateLanguage language, boolean save)
    {
        setTranslation(featureValue, language, null, save);
    }

    @Override
    public synchronized void save()
    {
        // Every pending file is written in one pass and the change set is emptied afterwards; if a
        // write throws an exception, clear is not reached and the maps stay pending.
        changed.forEach(ContextStorage::write);
        changed.clear();
    }

    private IFile getFile(FeatureValue featureValue, TranslateLanguage language)
    {
        // Example: resource id src/CommonModules/M/Module.bsl with language code en gives source
        // src/CommonModules/M/Module, hence translations/src/CommonModules/M/Module_en.lstr in the
        // storage's project.
        IPath source = new Path(featureValue.getResourceId()).removeFileExtension();
        return ResourcesPlugin.getWorkspace().getRoot().getProject(storageId.getSegment())
            .getFile(new Path("translations").append(source.removeLastSegments(1)) //$NON-NLS-1$
                .append(source.lastSegment() + '_' + language.getLanguageCode() + ".lstr")); //$NON-NLS-1$
    }

    /** The values of the file: its unsaved changes, else a fresh read. */
    private Map<String, String> get(IFile file)
    {
        if (changed.containsKey(file))
        {
            return changed.get(file);
        }
        // A TreeMap keeps the keys sorted, so rewritten files list their entries in key order.
        Map<String, String> values = new TreeMap<>();
        String text = V8Projects.read(file);
        // A null text from V8Projects.read leaves the map empty.
        if (text != null)
        {
            Properties properties = new Properties();
            try
            {
                properties.load(new StringReader(text));
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
            properties.forEach((k, v) -> values.put((String)k, (String)v));
        }
        return values;
    }

    private static void write(IFile file, Map<String, String> values)
    {
        // An emptied map deletes the file instead of writing an empty one.
        if (values.isEmpty())
        {
            V8Projects.delete(file, null);
            return;
        }
        StringBuilder text = new StringBuilder();
        values.forEach((key, value) -> {
            // Each pair goes through its own Properties so the standard escaping applies; the
            // comment lines that Properties.store emits, such as its timestamp line, are dropped
            // and only the single key=value line is kept.
            Properties line = new Properties();
            line.setProperty(key, value);
            StringWriter out = new StringWriter();
            try
            {
                line.store(out, null);
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
            text.append(out.toString().lines().filter(l -> !l.startsWith("#")).findFirst().orElse("")).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
        });
        V8Projects.write(file, text.toString(), null);
    }
}
