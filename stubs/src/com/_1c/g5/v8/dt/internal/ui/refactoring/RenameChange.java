// Stand-in for 1C:EDT: the change that renames a metadata object, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.refactoring;

import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Sets the new name of an object inside a task of the project's model, which saves what changed (and so moves the
 * file of a renamed top object). It has no undo.
 */
public class RenameChange
    extends Change
{
    private final IBmModel model;

    private final MdObject object;

    private final String newName;

    /**
     * Creates the change.
     *
     * @param model the model of the object's project
     * @param object the object to rename
     * @param newName the new name
     */
    public RenameChange(IBmModel model, MdObject object, String newName)
    {
        this.model = model;
        this.object = object;
        this.newName = newName;
    }

    @Override
    public String getName()
    {
        return MessageFormat.format("Rename {0} to {1}", object.getName(), newName);
    }

    @Override
    public void initializeValidationData(IProgressMonitor monitor)
    {
        // Nothing to remember
    }

    @Override
    public RefactoringStatus isValid(IProgressMonitor monitor)
    {
        return object.eResource() == null
            ? RefactoringStatus.createFatalErrorStatus(MessageFormat.format("{0} no longer exists.", object.getName()))
            : new RefactoringStatus();
    }

    @Override
    public Change perform(IProgressMonitor monitor)
    {
        model.getGlobalContext().execute(new AbstractBmTask<Void>(getName())
        {
            @Override
            public Void execute(IBmTransaction transaction, IProgressMonitor taskMonitor)
            {
                ((MdObject)MdRefactoring.findInTransaction(transaction, object)).setName(newName);
                return null;
            }
        });
        return null;
    }

    @Override
    public Object getModifiedElement()
    {
        return object;
    }
}
