/*
 * Answers whether a resource, or a key inside it, is covered by the .transignore rules of its
 * folder or of any folder above it up to the project root. ignoreTranslation turns a source into a
 * workspace file and a key, then asks a new checker. createChecker returns a predicate that caches
 * one parsed ignore file per folder, so a checker reused across many paths reads each ignore file
 * at most once. load turns a missing or unreadable ignore file into one with no rules.
 */
package com.e1c.langtool.ignore;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Answers whether strings are covered by the {@code .transignore} rules of the resource's folder or of a folder
 * above it.
 */
public class IgnoreTranslationCheckingService
{
    /**
     * Gives the key of an md object when the source is an EObject.
     */
    private final ITranslationFeatureKeyProvider keyProvider;

    public IgnoreTranslationCheckingService(ITranslationFeatureKeyProvider keyProvider)
    {
        this.keyProvider = keyProvider;
    }

    /** Whether the rules already cover the whole source (an md object's key, or the whole file). */
    public boolean ignoreTranslation(IProject project, TranslationSource source, IProgressMonitor monitor)
    {
        Object object = source == null ? null : source.getSourceObject();
        // An EObject stands for the file its resource lies in; an IFile stands for itself;
        // anything else, or an object outside a platform resource, yields no file and so false.
        IFile file = object instanceof EObject ? V8Projects.getFile((EObject)object)
            : object instanceof IFile ? (IFile)object : null;
        // A null project falls back to the file's own project; an IFile is checked with
        // FeatureKey.EMPTY, which only a rule covering the whole resource matches.
        return file != null && createChecker(project == null ? file.getProject() : project).test(
            file.getProjectRelativePath(), object instanceof EObject ? keyProvider.getKey((EObject)object)
                : FeatureKey.EMPTY);
    }

    /** A checker of (project-relative resource path, key) for one project that reads each ignore file once. */
    public BiPredicate<IPath, FeatureKey> createChecker(IProject project)
    {
        // The cache lives as long as the returned checker, so each createChecker call reads the
        // ignore files anew.
        Map<IPath, TransIgnoreFile> files = new HashMap<>();
        return (path, key) -> {
            // Walks from the resource's folder upward, for example src/Catalogs/Foo/Foo.mdo checks
            // src/Catalogs/Foo, then src/Catalogs, then src, then the empty path (the project
            // root).
            for (IPath folder = path.removeLastSegments(1);; folder = folder.removeLastSegments(1))
            {
                // load never returns null, so a folder without an ignore file is cached as an
                // empty one and not probed again.
                if (files.computeIfAbsent(folder, f -> load(project, f)).ignore(path, key))
                {
                    return true;
                }
                // The stop test comes after the check, so the project root's own .transignore is
                // still applied.
                if (folder.segmentCount() == 0)
                {
                    return false;
                }
            }
        };
    }

    private static TransIgnoreFile load(IProject project, IPath folder)
    {
        TransIgnoreFile ignoreFile = TransIgnoreFileUtil.createNew(folder);
        IFile file = project.getFile(folder.append(TransIgnoreFile.FILE_NAME));
        try
        {
            if (file.exists())
            {
                TransIgnoreFileUtil.load(ignoreFile, file);
            }
        }
        catch (CoreException | IOException e)
        {
            // A failed read is logged, not thrown, so the check goes on with whatever rules were
            // loaded.
            CorePlugin.logError(e);
        }
        return ignoreFile;
    }
}
