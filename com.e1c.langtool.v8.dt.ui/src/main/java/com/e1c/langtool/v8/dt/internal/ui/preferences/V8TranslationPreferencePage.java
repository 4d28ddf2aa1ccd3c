/*
 * A workbench preference page with no settings of its own: init keeps nothing from the workbench,
 * and createContents returns an empty composite, so the page has no fields to load, validate or
 * store.
 */
package com.e1c.langtool.v8.dt.internal.ui.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The Class V8TranslationPreferencePage.
 */
@SuppressWarnings("restriction")
public class V8TranslationPreferencePage
	extends PreferencePage
	implements IWorkbenchPreferencePage
{

	/**
	 * Instantiates a new v8 translation preference page.
	 */
	public V8TranslationPreferencePage()
	{
		super();
	}

	/**
	 * The workbench is not kept, so no later method can use it.
	 */
	@Override
	public void init(IWorkbench workbench)
	{
	}

	@Override
	protected Control createContents(Composite parent)
	{
		// The empty composite, made with no style bits, fills the page's content area.
		return new Composite(parent, SWT.NONE);
	}
}
