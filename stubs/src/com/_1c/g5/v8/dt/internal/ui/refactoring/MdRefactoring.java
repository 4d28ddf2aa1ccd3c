// Stand-in for 1C:EDT: rename and delete of metadata objects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.refactoring;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.internal.ui.UiServices;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.Subsystem;
import com._1c.g5.v8.dt.refactoring.core.IDeleteRefactoringContributor;
import com._1c.g5.v8.dt.refactoring.core.IRefactoringOperation;
import com._1c.g5.v8.dt.refactoring.core.IRefactoringPostProcessor;
import com._1c.g5.v8.dt.refactoring.core.IRenameRefactoringContributor;
import com._1c.g5.v8.dt.refactoring.core.RefactoringOperationDescriptor;
import com._1c.g5.v8.dt.refactoring.core.RefactoringSettings;
import com._1c.g5.v8.dt.refactoring.core.RefactoringStatus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;

/**
 * Renames and deletes metadata objects with the help of the registered refactoring contributors.
 */
public final class MdRefactoring
{
    private MdRefactoring()
    {
    }

    /**
     * Checks a new name of an object: an identifier, not the name of another object of the same collection.
     *
     * @param object the object to rename
     * @param name the new name
     * @return the error message, or {@code null} when the name is good
     */
    public static String validateName(MdObject object, String name)
    {
        if (name == null || name.isEmpty())
        {
            return "Enter a name.";
        }
        if (!Character.isLetter(name.charAt(0)) && name.charAt(0) != '_'
            || !name.chars().allMatch(c -> Character.isLetterOrDigit(c) || c == '_'))
        {
            return "A name begins with a letter or '_' and holds only letters, digits and '_'.";
        }
        for (Object sibling : getSiblings(object))
        {
            if (sibling != object && sibling instanceof MdObject
                && name.equalsIgnoreCase(((MdObject)sibling).getName()))
            {
                return MessageFormat.format("An object named \"{0}\" already exists.", ((MdObject)sibling).getName());
            }
        }
        return null;
    }

    /**
     * Renames an object as one change: the contributors' pre-changes, the rename (saved by the model, which moves
     * the file of a top object), the contributors' post-changes.
     *
     * @param object the object to rename
     * @param newName the new name
     * @param monitor the progress monitor
     * @return the status of the refactoring; with errors when nothing was done
     * @throws CoreException when a change fails
     */
    public static RefactoringStatus rename(MdObject object, String newName, IProgressMonitor monitor)
        throws CoreException
    {
        RefactoringStatus status = new RefactoringStatus();
        IBmModel model = getModel(object, status);
        if (model == null)
        {
            return status;
        }
        RefactoringSettings settings = new RefactoringSettings();
        List<IRenameRefactoringContributor> contributors = RefactoringContributors.createRenameContributors();
        List<Change> preChanges = new ArrayList<>();
        for (IRenameRefactoringContributor contributor : contributors)
        {
            try
            {
                addAll(preChanges, contributor.createNativePreChanges(object, newName, settings, status));
            }
            catch (RuntimeException e)
            {
                UiServices.logError("Rename contributor failed: " + contributor.getClass().getName(), e); //$NON-NLS-1$
            }
        }
        List<Change> postChanges = new ArrayList<>();
        for (IRenameRefactoringContributor contributor : contributors)
        {
            try
            {
                addAll(postChanges, contributor.createNativePostChanges(object, newName, settings, status));
            }
            catch (RuntimeException e)
            {
                UiServices.logError("Rename contributor failed: " + contributor.getClass().getName(), e); //$NON-NLS-1$
            }
        }
        if (status.hasErrors())
        {
            return status;
        }

        CompositeChange change =
            new CompositeChange(MessageFormat.format("Rename {0} to {1}", object.getName(), newName));
        preChanges.forEach(change::add);
        change.add(new RenameChange(model, object, newName));
        postChanges.forEach(change::add);
        try
        {
            change.initializeValidationData(monitor);
            for (Change child : change.getChildren())
            {
                org.eclipse.ltk.core.refactoring.RefactoringStatus valid = child.isValid(monitor);
                if (valid != null && valid.hasFatalError())
                {
                    status.addError(valid.getMessageMatchingSeverity(
                        org.eclipse.ltk.core.refactoring.RefactoringStatus.FATAL));
                    return status;
                }
            }
            ResourcesPlugin.getWorkspace()
                .run(change::perform, ResourcesPlugin.getWorkspace().getRoot(), IWorkspace.AVOID_UPDATE, monitor);
        }
        finally
        {
            change.dispose();
        }
        return status;
    }

    /**
     * Deletes an object: asks the delete contributors for their operations, performs them, deletes the object
     * (saved by the model, which deletes the file of a top object), then post-processes the operations.
     *
     * @param object the object to delete
     * @param monitor the progress monitor
     * @return the status of the refactoring; with errors when nothing was done
     * @throws CoreException when saving fails
     */
    public static RefactoringStatus delete(MdObject object, IProgressMonitor monitor) throws CoreException
    {
        RefactoringStatus status = new RefactoringStatus();
        IBmModel model = getModel(object, status);
        if (model == null)
        {
            return status;
        }
        Configuration configuration = getConfiguration(object);
        if (object instanceof Configuration
            || configuration != null && object.equals(configuration.getDefaultLanguage()))
        {
            status.addError(MessageFormat.format("\"{0}\" cannot be deleted.", object.getName()));
            return status;
        }
        RefactoringSettings settings = new RefactoringSettings();
        List<IRefactoringOperation> operations = new ArrayList<>();
        for (IDeleteRefactoringContributor contributor : RefactoringContributors.createDeleteContributors())
        {
            try
            {
                RefactoringOperationDescriptor descriptor =
                    contributor.createParticipatingOperation(object, settings, status);
                if (descriptor != null && descriptor.getOperation() != null)
                {
                    operations.add(descriptor.getOperation());
                }
            }
            catch (RuntimeException e)
            {
                UiServices.logError("Delete contributor failed: " + contributor.getClass().getName(), e); //$NON-NLS-1$
            }
        }
        if (status.hasErrors())
        {
            return status;
        }
        ResourcesPlugin.getWorkspace().run(m -> {
            operations.forEach(IRefactoringOperation::perform);
            model.getGlobalContext().execute(new AbstractBmTask<Void>("Delete " + object.getName()) //$NON-NLS-1$
            {
                @Override
                public Void execute(IBmTransaction transaction, IProgressMonitor taskMonitor)
                {
                    removeObject(transaction, findInTransaction(transaction, object));
                    return null;
                }
            });
            for (IRefactoringOperation operation : operations)
            {
                if (operation instanceof IRefactoringPostProcessor)
                {
                    ((IRefactoringPostProcessor)operation).postProcess();
                }
            }
        }, ResourcesPlugin.getWorkspace().getRoot(), IWorkspace.AVOID_UPDATE, monitor);
        return status;
    }

    /**
     * Finds the object of the transaction's model that corresponds to an object: a top object by its FQN
     * ({@code Configuration}, {@code Catalog.Products}), a contained object by its container and name.
     *
     * @param transaction the transaction
     * @param object the object as known outside the transaction
     * @return the object of the transaction, or the given object when it is not found
     */
    static EObject findInTransaction(IBmTransaction transaction, EObject object)
    {
        EObject container = object.eContainer();
        if (container == null)
        {
            String fqn = object instanceof Configuration ? "Configuration" //$NON-NLS-1$
                : object.eClass().getName() + '.' + ((MdObject)object).getName();
            IBmObject found = transaction.getTopObjectByFqn(fqn);
            return found != null ? found : object;
        }
        EObject foundContainer = findInTransaction(transaction, container);
        if (foundContainer != container && object instanceof MdObject)
        {
            Object value = foundContainer.eGet(object.eContainmentFeature());
            Collection<?> candidates =
                value instanceof Collection ? (Collection<?>)value : Collections.singleton(value);
            for (Object candidate : candidates)
            {
                if (candidate instanceof MdObject && ((EObject)candidate).eClass() == object.eClass()
                    && ((MdObject)object).getName().equals(((MdObject)candidate).getName()))
                {
                    return (EObject)candidate;
                }
            }
        }
        return object;
    }

    private static void removeObject(IBmTransaction transaction, EObject target)
    {
        IBmObject top = transaction.getTopObjectByFqn("Configuration"); //$NON-NLS-1$
        if (target.eContainer() == null && top instanceof Configuration)
        {
            Configuration configuration = (Configuration)top;
            configuration.getCatalogs().remove(target);
            configuration.getSubsystems().remove(target);
            for (Subsystem subsystem : configuration.getSubsystems())
            {
                subsystem.getContent().remove(target);
            }
        }
        EcoreUtil.remove(target);
    }

    private static IBmModel getModel(MdObject object, RefactoringStatus status)
    {
        IResourceLookup lookup = UiServices.get(IResourceLookup.class);
        IBmModelManager modelManager = UiServices.get(IBmModelManager.class);
        IProject project = lookup == null ? null : lookup.getProject(object);
        IBmModel model = project == null || modelManager == null ? null : modelManager.getModel(project);
        if (model == null)
        {
            status.addError(MessageFormat.format("\"{0}\" is not an object of a V8 project.", object.getName()));
        }
        return model;
    }

    private static Configuration getConfiguration(EObject object)
    {
        IConfigurationProvider provider = UiServices.get(IConfigurationProvider.class);
        return provider == null ? null : provider.getConfiguration(object);
    }

    private static Collection<?> getSiblings(MdObject object)
    {
        if (object.eContainer() != null)
        {
            Object value = object.eContainer().eGet(object.eContainmentFeature());
            return value instanceof Collection ? (Collection<?>)value : Collections.emptyList();
        }
        Configuration configuration = getConfiguration(object);
        if (configuration != null)
        {
            for (EReference reference : configuration.eClass().getEAllReferences())
            {
                Object value = configuration.eGet(reference);
                if (reference.isMany() && ((Collection<?>)value).contains(object))
                {
                    return (Collection<?>)value;
                }
            }
        }
        return Collections.emptyList();
    }

    private static void addAll(List<Change> changes, Collection<Change> contributed)
    {
        if (contributed != null)
        {
            contributed.stream().filter(c -> c != null).forEach(changes::add);
        }
    }
}
