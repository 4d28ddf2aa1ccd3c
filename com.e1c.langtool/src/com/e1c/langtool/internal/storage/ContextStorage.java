package com.e1c.langtool.internal.storage;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.StorageID;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A storage kept in the files of a holding project: per source file and language the UTF-8 properties file
 * {@code <holder>/translations/<source path without extension>_<code>.lstr} with {@code key=translation} lines.
 * Files are read when first needed and read again when they changed in the workspace; changes stay in memory until
 * saved.
 */
public class ContextStorage
    implements Storage
{
    /** Folder of the translation files in the holding project. */
    public static final String FOLDER = "translations"; //$NON-NLS-1$

    /** Extension of the translation files. */
    public static final String EXTENSION = "lstr"; //$NON-NLS-1$

    private final StorageID storageId;

    private final Map<IFile, Translations> files = new HashMap<>();

    /**
     * @param storageId the storage id; its segment names the holding project
     */
    public ContextStorage(StorageID storageId)
    {
        this.storageId = storageId;
    }

    @Override
    public StorageID getStorageId()
    {
        return storageId;
    }

    @Override
    public Type getType()
    {
        return Type.CONTEXT;
    }

    /**
     * @param featureValue the string
     * @param language the language
     * @return the file that holds the string's translations into the language
     */
    public IFile getFile(FeatureValue featureValue, TranslateLanguage language)
    {
        IProject holder = ResourcesPlugin.getWorkspace().getRoot().getProject(storageId.getSegment());
        IPath source = new Path(featureValue.getResourceId()).removeFileExtension();
        String name = source.lastSegment() + '_' + language.getLanguageCode() + '.' + EXTENSION;
        return holder.getFile(new Path(FOLDER).append(source.removeLastSegments(1)).append(name));
    }

    @Override
    public synchronized String getTranslation(FeatureValue featureValue, TranslateLanguage language)
    {
        return get(getFile(featureValue, language)).values.get(featureValue.getKey().toString());
    }

    @Override
    public synchronized void setTranslation(FeatureValue featureValue, TranslateLanguage language,
        String translation, boolean save)
    {
        IFile file = getFile(featureValue, language);
        Translations translations = get(file);
        String key = featureValue.getKey().toString();
        String old = translation == null ? translations.values.remove(key) : translations.values.put(key, translation);
        translations.dirty |= translation == null ? old != null : !translation.equals(old);
        if (save)
        {
            write(file, translations);
        }
    }

    @Override
    public synchronized void moveTranslation(FeatureValue from, FeatureValue to, TranslateLanguage language,
        boolean save)
    {
        String translation = getTranslation(from, language);
        if (translation != null)
        {
            setTranslation(from, language, null, save);
            setTranslation(to, language, translation, save);
        }
    }

    @Override
    public synchronized void removeTranslation(FeatureValue featureValue, TranslateLanguage language, boolean save)
    {
        setTranslation(featureValue, language, null, save);
    }

    @Override
    public synchronized void save()
    {
        files.forEach(ContextStorage::write);
    }

    private Translations get(IFile file)
    {
        Translations translations = files.get(file);
        if (translations == null || !translations.dirty && translations.stamp != file.getModificationStamp())
        {
            translations = read(file);
            files.put(file, translations);
        }
        return translations;
    }

    private static Translations read(IFile file)
    {
        Translations translations = new Translations();
        translations.stamp = file.getModificationStamp();
        if (file.exists())
        {
            Properties properties = new Properties();
            try (InputStream in = file.getContents(true))
            {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            catch (CoreException | IOException e)
            {
                throw new IllegalStateException("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
            }
            properties.forEach((k, v) -> translations.values.put((String)k, (String)v));
        }
        return translations;
    }

    private static void write(IFile file, Translations translations)
    {
        if (!translations.dirty)
        {
            return;
        }
        try
        {
            if (translations.values.isEmpty())
            {
                if (file.exists())
                {
                    file.delete(true, null);
                }
            }
            else
            {
                StringBuilder text = new StringBuilder();
                translations.values.forEach((k, v) -> text.append(escape(k, true)).append('=')
                    .append(escape(v, false)).append('\n'));
                InputStream in = new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8));
                if (file.exists())
                {
                    file.setContents(in, IResource.FORCE, null);
                }
                else
                {
                    createFolders(file.getParent());
                    file.create(in, IResource.FORCE, null);
                }
            }
        }
        catch (CoreException e)
        {
            throw new IllegalStateException("Cannot write " + file.getFullPath(), e); //$NON-NLS-1$
        }
        translations.stamp = file.getModificationStamp();
        translations.dirty = false;
    }

    private static void createFolders(IContainer container) throws CoreException
    {
        if (container instanceof IFolder && !container.exists())
        {
            createFolders(container.getParent());
            ((IFolder)container).create(IResource.FORCE, true, null);
        }
    }

    /** Escapes a key or value the way {@link Properties#load(java.io.Reader)} reads it back. */
    private static String escape(String text, boolean key)
    {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
            case '\\':
                result.append("\\\\"); //$NON-NLS-1$
                break;
            case '\n':
                result.append("\\n"); //$NON-NLS-1$
                break;
            case '\r':
                result.append("\\r"); //$NON-NLS-1$
                break;
            case '\t':
                result.append("\\t"); //$NON-NLS-1$
                break;
            case '\f':
                result.append("\\f"); //$NON-NLS-1$
                break;
            case ' ':
                result.append(key || i == 0 ? "\\ " : " "); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            case '=':
            case ':':
            case '#':
            case '!':
                result.append('\\').append(c);
                break;
            default:
                result.append(c);
            }
        }
        return result.toString();
    }

    /** The translations of one file. */
    private static final class Translations
    {
        private final Map<String, String> values = new TreeMap<>();

        private long stamp;

        private boolean dirty;
    }
}
