/*
 * Collects the translatable strings of a translation source and hands each to a callback as a
 * FeatureValue. forEachCollected picks the entry point: a .bsl file has its NStr literals scanned,
 * while an .mdo file or an EObject has its md object's features read, with keys built under the
 * object's key. A top object may also pull in the modules of its folder and, for a configuration
 * or subsystem, the top objects it refers to. Each call makes a new Run, which holds the visited
 * files and one ignore checker per project for that call only; the parameters choose which strings
 * are taken and whether failures stop the run.
 */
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
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;
import com.e1c.langtool.v8.dt.sync.EmfObjectProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Collects the strings of md objects (keys from the top object), of the top objects a configuration or subsystem
 * refers to (unless a rule ignores the reference's name) and of the {@code NStr} literals of the modules in a top
 * object's folder, skipping strings that {@code .transignore} rules cover unless the parameters ask for them.
 */
public class FeatureValueCollectingService
    implements IFeatureValueCollectingService
{
    private final ITranslationFeatureKeyProvider keyProvider;

    private final IgnoreTranslationCheckingService ignoreService;

    private final EmfObjectProvider objectProvider;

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
        // A TranslationSource is judged by the object it wraps.
        Object target = object instanceof TranslationSource ? ((TranslationSource)object).getSourceObject() : object;
        if (target instanceof IFile)
        {
            // A file qualifies when it is an .mdo or .bsl file of a V8 project.
            return V8Projects.isV8File((IFile)target);
        }
        IFile file = target instanceof EObject ? V8Projects.getFile((EObject)target) : null;
        // An EObject qualifies when it is an MdObject, or lies in a .bsl file, and its file
        // belongs to a V8 project; an object outside a platform resource has no file and fails.
        return file != null && (target instanceof MdObject || V8Projects.BSL.equals(file.getFileExtension()))
            && V8Projects.isV8Project(file.getProject());
    }

    @Override
    public Collection<FeatureValueCollector> createCollectors(TranslationSource source,
        ICollectingParameters parameters, BiConsumer<Object, FeatureValue> addAction)
    {
        // Gives at most one collector, which runs later with whatever monitor the caller passes.
        return source == null || !hasCollector(source) ? List.of()
            : List.of(monitor -> forEachCollected(source, parameters, monitor, addAction));
    }

    @Override
    public void forEachCollected(TranslationSource source, ICollectingParameters parameters,
        IProgressMonitor monitor, BiConsumer<Object, FeatureValue> addAction)
    {
        Object object = source == null ? null : source.getSourceObject();
        IFile file = object instanceof IFile ? (IFile)object
            : object instanceof EObject ? V8Projects.getFile((EObject)object) : null;
        // A new Run per call, so visited files and ignore checkers are never shared between calls.
        Run run = new Run(parameters, monitor, addAction);
        // The .bsl test comes first, so even an EObject lying in a module file is collected as a
        // module.
        if (file != null && V8Projects.BSL.equals(file.getFileExtension()))
        {
            run.collectModule(file);
        }
        else if (object instanceof IFile)
        {
            // An .mdo file is mapped to its object; if none is found, collectObject gets a
            // non-MdObject and returns at once.
            run.collectObject(objectProvider.getObjectByFile(file));
        }
        else if (object instanceof EObject)
        {
            run.collectObject((EObject)object);
        }
    }

    /** The state of one collecting run. */
    private final class Run
    {
        private final ICollectingParameters parameters;

        private final IProgressMonitor monitor;

        private final BiConsumer<Object, FeatureValue> action;

        /**
         * Holds top object files and module files; stops a file from being collected twice and
         * breaks cycles among references, such as subsystems referring back to each other.
         */
        private final Set<IFile> visited = new HashSet<>();

        /**
         * Filled lazily, so each project's ignore files are read at most once per run.
         */
        private final Map<IProject, BiPredicate<IPath, FeatureKey>> ignoreCheckers = new HashMap<>();

        Run(ICollectingParameters parameters, IProgressMonitor monitor, BiConsumer<Object, FeatureValue> action)
        {
            this.parameters = parameters;
            this.monitor = monitor;
            this.action = action;
        }

        void collectObject(EObject object)
        {
            IFile file = V8Projects.getFile(object);
            // Only an MdObject without a container counts as top; only top objects are recorded in
            // visited, while nested ones reached through references are collected each time they
            // are met.
            boolean top = object instanceof MdObject && object.eContainer() == null;
            // && binds tighter than ||, so visited.add runs only for a top object, and only after
            // the cancel check.
            if (!(object instanceof MdObject) || file == null || isCanceled() || top && !visited.add(file))
            {
                return;
            }
            try
            {
                // Interface strings are read in the project's default language.
                collectStrings(object, file, V8Projects.getDefaultLanguageCode(file.getProject()));
                if (top && parameters.isCollectComputedStrings())
                {
                    // Visits the top object's folder and every subfolder, returning true to
                    // descend; collectModule itself skips modules already visited.
                    file.getParent().accept(resource -> {
                        if (resource instanceof IFile && V8Projects.BSL.equals(resource.getFileExtension()))
                        {
                            collectModule((IFile)resource);
                        }
                        return true;
                    });
                }
                // References are followed only from top configurations and subsystems, and only
                // when sub-resources are asked for.
                if (top && parameters.isCollectSubResources()
                    && (object instanceof Configuration || object instanceof Subsystem))
                {
                    collectReferences(object, file);
                }
            }
            catch (CoreException | RuntimeException e)
            {
                // fail either throws or logs; in both cases the rest of this object's collection
                // is skipped.
                fail(file, e);
            }
        }

        @SuppressWarnings("unchecked")
        private void collectStrings(EObject object, IFile file, String code)
        {
            if (object instanceof V8TranslateLanguage)
            {
                return; // the tool's own settings, not strings of the configuration
            }
            // Every feature key is built by appending the feature's key segment to this object's
            // key.
            FeatureKey prefix = keyProvider.getKey(object);
            McoreFeatureSettings settings = McoreFeatureSettings.INSTANCE;
            for (EStructuralFeature feature : object.eClass().getEAllStructuralFeatures())
            {
                // The interface test comes first, so a feature that is also a model feature is
                // taken as a model feature only when interface strings are not asked for.
                if (parameters.isCollectInterface() && settings.isInterfaceFeature(feature))
                {
                    // An interface feature holds a map from language code to text; a missing entry
                    // gives null, which emit drops.
                    emit(object, file, prefix.append(settings.getKeySegment(feature)),
                        ((EMap<String, String>)object.eGet(feature)).get(code));
                }
                else if (parameters.isCollectModel() && settings.isModelFeature(feature))
                {
                    emit(object, file, prefix.append(settings.getKeySegment(feature)), (String)object.eGet(feature));
                }
            }
            if (parameters.isCollectChildObjects())
            {
                // Children share the parent's file and language code; descent stops at the first
                // cancelled check, and non-MdObject children are skipped.
                for (EObject child : object.eContents())
                {
                    if (child instanceof MdObject && !isCanceled())
                    {
                        collectStrings(child, file, code);
                    }
                }
            }
        }

        private void collectReferences(EObject object, IFile file)
        {
            for (EReference reference : object.eClass().getEAllReferences())
            {
                // Only plain cross-references are followed; a rule covering the key made from the
                // reference's name skips the whole reference, and unlike emit this check applies
                // even when ignored strings are asked for.
                if (!reference.isContainment() && !reference.isContainer() && !reference.isTransient()
                    && !isIgnored(file, SegmentFeatureKey.create(reference.getName())))
                {
                    Object value = object.eGet(reference);
                    // A many-valued reference yields a list and a single one yields an object or
                    // null; both are turned into a list.
                    for (Object target : value instanceof List ? (List<?>)value
                        : value == null ? List.of() : List.of(value))
                    {
                        // Targets in the same resource are skipped, since that file is already
                        // being collected.
                        if (target instanceof EObject && ((EObject)target).eResource() != object.eResource())
                        {
                            collectObject((EObject)target);
                        }
                    }
                }
            }
        }

        void collectModule(IFile file)
        {
            // Modules are scanned only when computed strings are asked for; visited also stops the
            // folder walk and the direct entry from scanning one module twice.
            if (!parameters.isCollectComputedStrings() || isCanceled() || !visited.add(file) || !file.exists())
            {
                return;
            }
            try
            {
                String code = V8Projects.getDefaultLanguageCode(file.getProject());
                for (NStrLiterals.Literal literal : NStrLiterals.find(V8Projects.read(file)))
                {
                    // The module file is both owner and location; each literal gives its text in
                    // the project's default language, and a missing language gives null, which
                    // emit drops.
                    emit(file, file, literal.key(), literal.parts().get(code));
                }
            }
            catch (RuntimeException e)
            {
                fail(file, e);
            }
        }

        private void emit(Object owner, IFile file, FeatureKey key, String value)
        {
            // Null and empty texts are never emitted; isCollectIgnored bypasses the ignore rules
            // entirely.
            if (value != null && !value.isEmpty() && (parameters.isCollectIgnored() || !isIgnored(file, key)))
            {
                action.accept(owner, new FeatureValue(file.getProjectRelativePath().toString(), key, value));
            }
        }

        private boolean isIgnored(IFile file, FeatureKey key)
        {
            // The key is tested against the file's own project-relative path, so rules from its
            // folder up to the project root apply.
            return ignoreCheckers.computeIfAbsent(file.getProject(), ignoreService::createChecker)
                .test(file.getProjectRelativePath(), key);
        }

        private boolean isCanceled()
        {
            // Without a monitor the run is never cancelled.
            return monitor != null && monitor.isCanceled();
        }

        private void fail(IFile file, Exception e)
        {
            // With continue-after-error set, the failure is logged and the run goes on with the
            // next object or module; otherwise the whole run stops.
            if (!parameters.isContinueAfterFirstError())
            {
                throw new IllegalStateException("Cannot collect strings of " + file.getFullPath(), e); //$NON-NLS-1$
            }
            CorePlugin.log(CorePlugin.createErrorStatus("Cannot collect strings of " + file.getFullPath(), e)); //$NON-NLS-1$
        }
    }
}
