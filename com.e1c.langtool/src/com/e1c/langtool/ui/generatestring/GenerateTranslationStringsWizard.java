package com.e1c.langtool.ui.generatestring;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.ui.ExecutionErrorDialog;
import com.e1c.langtool.v8.dt.V8EmfTranslationSource;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that generates translation strings: the settings page (languages, fill-up, target storage, filter
 * sections), then the preview of the strings; finishing writes the strings into the target storage. Call
 * {@link #init(IProject, Collection)} before opening it.
 */
public class GenerateTranslationStringsWizard
    extends Wizard
{
    /** The generator the wizard runs; created by {@link #createGenerator(Collection)}. */
    protected TranslationStringsGenerator generator;

    private GenerateSettingsWizardPage settingsPage;

    private PreviewStringsWizardPage previewPage;

    /**
     * Creates the wizard.
     */
    public GenerateTranslationStringsWizard()
    {
        super();
        setWindowTitle(Messages.GenerateTranslationStringsWizard_Title);
        setNeedsProgressMonitor(true);
    }

    /**
     * Sets the wizard up for a project.
     *
     * @param project the project whose strings are generated
     * @param sources the sources whose strings are generated; empty means the whole project
     */
    public void init(IProject project, Collection<TranslationSource> sources)
    {
        Collection<TranslationSource> chosen = sources == null ? new ArrayList<>() : sources;
        createGenerator(chosen);
        generator.setProject(project);
        generator.setSources(chosen);
    }

    /**
     * Creates the generator when there is none yet.
     *
     * @param sources the sources whose strings are generated; empty means the whole project
     */
    protected void createGenerator(Collection<TranslationSource> sources)
    {
        if (generator == null)
        {
            generator = new TranslationStringsGenerator();
        }
    }

    /**
     * Creates the settings page; called once, by {@link #addPages()}.
     *
     * @return a new settings page
     */
    protected GenerateSettingsWizardPage getSettingsPage()
    {
        return new GenerateSettingsWizardPage();
    }

    /**
     * Creates the preview page; called once, by {@link #addPages()}.
     *
     * @return a new preview page
     */
    protected PreviewStringsWizardPage getPreviewStringsPage()
    {
        return new PreviewStringsWizardPage();
    }

    /**
     * Creates a new, empty translation source of the kind this wizard works with.
     *
     * @return a new source; give it its object before use
     */
    protected TranslationSource getTranslationSource()
    {
        return new V8EmfTranslationSource();
    }

    @Override
    public void addPages()
    {
        settingsPage = getSettingsPage();
        addPage(settingsPage);
        previewPage = getPreviewStringsPage();
        addPage(previewPage);
    }

    @Override
    public boolean performFinish()
    {
        if (generator == null)
        {
            return false;
        }
        updateFilterParameters();
        try
        {
            getContainer().run(true, true, this::collectAndSaveTranslationStrings);
        }
        catch (InvocationTargetException e)
        {
            ExecutionErrorDialog.openError(getShell(), Messages.GenerateTranslationStringsWizard_Failed, e);
            return false;
        }
        catch (InterruptedException e)
        {
            return false;
        }
        return true;
    }

    /**
     * Collects the strings and writes them into the target storage (run in the wizard's container).
     *
     * @param monitor the progress monitor
     */
    protected void collectAndSaveTranslationStrings(IProgressMonitor monitor)
    {
        generator.generate(monitor);
    }

    /**
     * Puts the parameters of the settings page's filter sections into the generator.
     */
    void updateFilterParameters()
    {
        if (settingsPage != null)
        {
            settingsPage.updateFilterParameters();
        }
    }

    /**
     * @param wizard the wizard of a page
     * @return the generator of the wizard, or {@code null} when it is not a generate wizard
     */
    static TranslationStringsGenerator generatorOf(IWizard wizard)
    {
        return wizard instanceof GenerateTranslationStringsWizard ? ((GenerateTranslationStringsWizard)wizard).generator
            : null;
    }
}
