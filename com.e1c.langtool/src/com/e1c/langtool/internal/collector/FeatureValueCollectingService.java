package com.e1c.langtool.internal.collector;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.Subsystem;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.FeatureValueCollector;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.collector.NStrLiterals;
import com.e1c.langtool.collector.SegmentFeatureKey;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.ignore.IgnoreTranslationCheckingService;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;
import com.e1c.langtool.v8.dt.sync.EmfObjectProvider;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Collects the strings of md objects and modules as {@link IFeatureValueCollectingService} describes.
 * <p>
 * Sub-resources: a configuration's and a subsystem's non-containment references to top md objects (for a
 * subsystem its {@code content}) lead to those objects, which are collected as top objects: with their own resource
 * id and keys, never under a {@code content} prefix. A rule of the referring object's file whose key is the
 * reference name (e.g. {@code * content} in a subsystem's folder, written by the "ignore subsystem content"
 * command) or {@code *} suppresses walking that reference. Each top object and module is collected once per run.
 */
public class FeatureValueCollectingService
    implements IFeatureValueCollectingService
{
    private static final String NAME_KEY = "Name"; //$NON-NLS-1$

    private final ITranslationFeatureKeyProvider keyProvider;

    private final IgnoreTranslationCheckingService ignoreService;

    private final EmfObjectProvider objectProvider;

    /**
     * @param keyProvider gives the keys of md objects
     * @param ignoreService answers the ignore rules
     * @param objectProvider loads the objects of metadata files
     */
    public FeatureValueCollectingService(ITranslationFeatureKeyProvider keyProvider,
        IgnoreTranslationCheckingService ignoreService, EmfObjectProvider objectProvider)
    {
        this.keyProvider = keyProvider;
        this.ignoreService = ignoreService;
        this.objectProvider = objectProvider;
    }

    @Override
    public boolean hasCollector(Object object)
    {
        Object target = object instanceof TranslationSource ? ((TranslationSource)object).getSourceObject() : object;
        if (target instanceof IFile)
        {
            return V8Projects.isV8File((IFile)target);
        }
        if (target instanceof EObject)
        {
            IFile file = V8Projects.getFile((EObject)target);
            return file != null && V8Projects.isV8Project(file.getProject())
                && (target instanceof MdObject || V8Projects.BSL.equals(file.getFileExtension()));
        }
        return false;
    }

    @Override
    public Collection<FeatureValueCollector> createCollectors(TranslationSource source,
        ICollectingParameters parameters, BiConsumer<Object, FeatureValue> addAction)
    {
        if (source == null || !hasCollector(source))
        {
            return Collections.emptyList();
        }
        List<FeatureValueCollector> collectors = new ArrayList<>();
        collectors.add(monitor -> forEachCollected(source, parameters, monitor, addAction));
        return collectors;
    }

    @Override
    public void forEachCollected(TranslationSource source, ICollectingParameters parameters,
        IProgressMonitor monitor, BiConsumer<Object, FeatureValue> addAction)
    {
        if (source != null && source.getSourceObject() != null)
        {
            new Run(parameters, monitor, addAction).collect(source.getSourceObject());
        }
    }

    /**
     * One collecting run: the state shared while walking.
     */
    private final class Run
    {
        private final ICollectingParameters parameters;

        private final IProgressMonitor monitor;

        private final BiConsumer<Object, FeatureValue> action;

        private final Set<IFile> visited = new HashSet<>();

        private final Map<IProject, Optional<String>> languageCodes = new HashMap<>();

        private final Map<IProject, BiPredicate<IPath, FeatureKey>> ignoreCheckers = new HashMap<>();

        Run(ICollectingParameters parameters, IProgressMonitor monitor, BiConsumer<Object, FeatureValue> action)
        {
            this.parameters = parameters;
            this.monitor = monitor;
            this.action = action;
        }

        void collect(Object object)
        {
            if (object instanceof IFile)
            {
                IFile file = (IFile)object;
                if (V8Projects.BSL.equals(file.getFileExtension()))
                {
                    collectModule(file);
                }
                else
                {
                    EObject top = objectProvider.getObjectByFile(file);
                    if (top instanceof MdObject)
                    {
                        collectObject(top);
                    }
                }
            }
            else if (object instanceof EObject)
            {
                IFile file = V8Projects.getFile((EObject)object);
                if (file != null && V8Projects.BSL.equals(file.getFileExtension()))
                {
                    collectModule(file);
                }
                else if (object instanceof MdObject)
                {
                    collectObject((EObject)object);
                }
            }
        }

        private boolean isCanceled()
        {
            return monitor != null && monitor.isCanceled();
        }

        private void collectObject(EObject object)
        {
            IFile file = V8Projects.getFile(object);
            boolean top = object.eContainer() == null;
            if (file == null || isCanceled() || top && !visited.add(file))
            {
                return;
            }
            guard(file, () -> {
                collectStrings(object, file);
                if (top && parameters.isCollectComputedStrings())
                {
                    collectModules(file.getParent());
                }
                if (top && parameters.isCollectSubResources()
                    && (object instanceof Configuration || object instanceof Subsystem))
                {
                    collectReferences(object, file);
                }
            });
        }

        private void collectStrings(EObject object, IFile file)
        {
            if (isCanceled())
            {
                return;
            }
            FeatureKey prefix = keyProvider.getKey(object);
            McoreFeatureSettings settings = McoreFeatureSettings.INSTANCE;
            for (EStructuralFeature feature : object.eClass().getEAllStructuralFeatures())
            {
                if (parameters.isCollectInterface() && settings.isInterfaceFeature(feature))
                {
                    String code = getLanguageCode(file.getProject());
                    @SuppressWarnings("unchecked")
                    EMap<String, String> texts = (EMap<String, String>)object.eGet(feature);
                    if (code != null)
                    {
                        emit(object, file, prefix.append(settings.getKeySegment(feature)), texts.get(code));
                    }
                }
                else if (parameters.isCollectModel() && settings.isModelFeature(feature))
                {
                    emit(object, file, prefix.append(NAME_KEY), (String)object.eGet(feature));
                }
            }
            if (parameters.isCollectChildObjects())
            {
                for (EReference reference : object.eClass().getEAllContainments())
                {
                    for (EObject child : values(object, reference))
                    {
                        if (child instanceof MdObject && child.eResource() == object.eResource())
                        {
                            collectStrings(child, file);
                        }
                    }
                }
            }
        }

        private void collectReferences(EObject object, IFile file)
        {
            for (EReference reference : object.eClass().getEAllReferences())
            {
                if (reference.isContainment() || reference.isContainer() || reference.isTransient()
                    || isIgnored(file, SegmentFeatureKey.create(reference.getName())))
                {
                    continue;
                }
                for (EObject target : values(object, reference))
                {
                    if (target instanceof MdObject && !target.eIsProxy() && target.eContainer() == null
                        && target.eResource() != null && target.eResource() != object.eResource())
                    {
                        collectObject(target);
                    }
                }
            }
        }

        private void collectModules(IContainer folder)
        {
            try
            {
                folder.accept(resource -> {
                    if (resource.getType() == IResource.FILE && V8Projects.BSL.equals(resource.getFileExtension()))
                    {
                        collectModule((IFile)resource);
                    }
                    return !isCanceled();
                });
            }
            catch (CoreException e)
            {
                fail(e.getMessage(), e);
            }
        }

        private void collectModule(IFile file)
        {
            if (!parameters.isCollectComputedStrings() || isCanceled() || !visited.add(file) || !file.exists())
            {
                return;
            }
            guard(file, () -> {
                String code = getLanguageCode(file.getProject());
                if (code == null)
                {
                    return;
                }
                for (NStrLiterals.Literal literal : NStrLiterals.find(read(file)))
                {
                    emit(file, file, literal.getKey(), literal.getParts().get(code));
                }
            });
        }

        private void emit(Object owner, IFile file, FeatureKey key, String value)
        {
            if (value != null && !value.isEmpty() && !isIgnored(file, key))
            {
                action.accept(owner, new FeatureValue(file.getProjectRelativePath().toString(), key, value));
            }
        }

        private boolean isIgnored(IFile file, FeatureKey key)
        {
            return ignoreCheckers.computeIfAbsent(file.getProject(), ignoreService::createChecker)
                .test(file.getProjectRelativePath(), key);
        }

        private String getLanguageCode(IProject project)
        {
            return languageCodes
                .computeIfAbsent(project, p -> Optional.ofNullable(V8Projects.getDefaultLanguageCode(p)))
                .orElse(null);
        }

        private void guard(IFile file, Runnable work)
        {
            try
            {
                work.run();
            }
            catch (RuntimeException e)
            {
                fail("Cannot collect strings of " + file.getFullPath(), e); //$NON-NLS-1$
            }
        }

        private void fail(String message, Exception e)
        {
            if (!parameters.isContinueAfterFirstError())
            {
                throw e instanceof RuntimeException ? (RuntimeException)e : new IllegalStateException(message, e);
            }
            CorePlugin.log(CorePlugin.createErrorStatus(message, e));
        }
    }

    private static List<EObject> values(EObject object, EReference reference)
    {
        Object value = object.eGet(reference, true);
        if (value instanceof List)
        {
            List<EObject> result = new ArrayList<>();
            for (Object item : (List<?>)value)
            {
                if (item instanceof EObject)
                {
                    result.add((EObject)item);
                }
            }
            return result;
        }
        return value instanceof EObject ? List.of((EObject)value) : List.of();
    }

    private static String read(IFile file)
    {
        try (InputStream in = file.getContents(true))
        {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.startsWith("\uFEFF") ? text.substring(1) : text; //$NON-NLS-1$
        }
        catch (CoreException | IOException e)
        {
            throw new IllegalStateException("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
        }
    }
}
