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
 * Answers whether strings are covered by the {@code .transignore} rules of a project: a string of the resource
 * {@code src/A/B/x.mdo} is covered when a rule of {@code src/A/B/.transignore}, {@code src/A/.transignore},
 * {@code src/.transignore} or {@code .transignore} covers it.
 */
public class IgnoreTranslationCheckingService
{
    private final ITranslationFeatureKeyProvider keyProvider;

    /**
     * @param keyProvider gives the keys of md objects
     */
    public IgnoreTranslationCheckingService(ITranslationFeatureKeyProvider keyProvider)
    {
        this.keyProvider = keyProvider;
    }

    /**
     * Tells whether the rules already cover the whole source: for an md object its key (a top object is covered
     * by a {@code *} rule of its file, an attribute by {@code Attribute.Price.*}, ...), for a file the whole file.
     *
     * @param project the project of the source
     * @param source the source
     * @param monitor the progress monitor, may be {@code null}
     * @return {@code true} when the source is covered
     */
    public boolean ignoreTranslation(IProject project, TranslationSource source, IProgressMonitor monitor)
    {
        Object object = source == null ? null : source.getSourceObject();
        IFile file = null;
        FeatureKey key = FeatureKey.EMPTY;
        if (object instanceof IFile)
        {
            file = (IFile)object;
        }
        else if (object instanceof EObject)
        {
            file = V8Projects.getFile((EObject)object);
            key = keyProvider.getKey((EObject)object);
        }
        if (file == null)
        {
            return false;
        }
        return isIgnored(project == null ? file.getProject() : project, file.getProjectRelativePath(), key);
    }

    /**
     * @param project the project
     * @param projectRelativePath the path of the resource that holds the string
     * @param key the key of the string
     * @return whether a rule of the resource's folder or of a folder above covers it
     */
    public boolean isIgnored(IProject project, IPath projectRelativePath, FeatureKey key)
    {
        return createChecker(project).test(projectRelativePath, key);
    }

    /**
     * Creates a checker for many questions about one project; it reads each ignore file once.
     *
     * @param project the project
     * @return the checker: (project-relative path of the resource, key) to "covered"
     */
    public BiPredicate<IPath, FeatureKey> createChecker(IProject project)
    {
        Map<IPath, TransIgnoreFile> files = new HashMap<>();
        return (path, key) -> {
            for (IPath folder = path.removeLastSegments(1);; folder = folder.removeLastSegments(1))
            {
                TransIgnoreFile ignoreFile = files.computeIfAbsent(folder, f -> load(project, f));
                if (ignoreFile.ignore(path, key))
                {
                    return true;
                }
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
        if (file.exists())
        {
            try
            {
                TransIgnoreFileUtil.load(ignoreFile, file);
            }
            catch (CoreException | IOException e)
            {
                CorePlugin.logError(e);
            }
        }
        return ignoreFile;
    }
}
