/*
 * Validates the project chosen in a data-binding field. The project passes when it has any of the
 * three listed natures. Otherwise the error status asks for a valid project, or for any project
 * when none is given.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class V8ProjectValidator implements IValidator<IProject>
{
	private static final String[] natures = new String[] { //
			"com._1c.g5.v8.dt.core.V8ConfigurationNature", //$NON-NLS-1$
			"com._1c.g5.v8.dt.core.V8ExtensionNature", //$NON-NLS-1$
			"com._1c.g5.v8.dt.core.V8ExternalObjectsNature" //$NON-NLS-1$
	};

	@Override
	public IStatus validate(IProject project)
	{
		StringBuilder results = new StringBuilder();
		if (project != null)
		{
			boolean hasNature = false;
			for (String natureId : natures)
			{
				// A nature check that throws is logged and counted as absent, and the loop moves
				// on to the next nature.
				try
				{
					if (project.hasNature(natureId))
					{
						hasNature = true;
						break;
					}
				}
				catch (CoreException e)
				{
					V8UiPlugin.logError(e);
				}
			}
			if (!hasNature)
			{
				results.append(Messages.V8ProjectValidator_Select_valid_1C_Enterprise_Project);
			}
		}
		else
		{
			results.append(Messages.V8ProjectValidator_Select_1C_Enterprise_Porject);
		}
		if (results.length() > 0)
		{
			return ValidationStatus.error(results.toString());
		}
		return Status.OK_STATUS;
	}
}
