package com.e1c.langtool.v8.dt.internal.ui.translator.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * An implementation of a {@link WizardPage}, which blocks further navigation.
 */
public class BlockerWizardPage extends WizardPage {

    /**
     * Instantiates a new blocker wizard page.
     *
     * @param title the title
     * @param errorMessage the error message
     */
    protected BlockerWizardPage(String title, String errorMessage)
    {
        super("BlockerWizardPage"); //$NON-NLS-1$
        
        setTitle(title);
        setDescription(""); //$NON-NLS-1$
        setErrorMessage(errorMessage);
    }

    @Override
    public void createControl(Composite parent) {
        Font font = parent.getFont();
        Composite topLevel = new Composite(parent, SWT.NONE);
        
        topLevel.setLayout(new GridLayout());
        topLevel.setLayoutData(
                new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));
        topLevel.setFont(font);

        setControl(topLevel);
    }
    
    @Override
    public boolean canFlipToNextPage() {
        return false;
    }
    
    @Override
    public boolean isPageComplete() {
        return false;
    }
}
