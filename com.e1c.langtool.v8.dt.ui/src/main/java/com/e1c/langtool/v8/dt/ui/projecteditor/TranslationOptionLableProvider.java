/*
 * Gives a JFace viewer localized text labels for translation option values and shows no images.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.platform.TranslationOption;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;

public class TranslationOptionLableProvider extends BaseLabelProvider implements ILabelProvider
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Image getImage(Object element)
	{
		// Every element is shown without an icon.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getText(Object element)
	{
		// Identity comparison matches the enum constants exactly; any other element, null
		// included, falls through to a null label.
		if (TranslationOption.MODEL_AND_INTERFACE == element)
		{
			return Messages.TranslationOptionLableProvider_Model_and_Interface;
		}
		if (TranslationOption.INTERFACE_ONLY == element)
		{
			return Messages.TranslationOptionLableProvider_Interface_only;
		}
		return null;
	}

}
