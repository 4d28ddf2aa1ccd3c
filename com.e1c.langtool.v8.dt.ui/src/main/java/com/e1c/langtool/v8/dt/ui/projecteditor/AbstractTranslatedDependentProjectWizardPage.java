/*
 * Wizard page that adds a read-only base project combo to the inherited controls and binds its
 * single selection to the base project entry of the shared attribute map. Subclasses supply the
 * candidate names through getBaseProjectNames, which yields an empty list here. The page reuses
 * the first child composite left by the superclass when there is one, so the combo joins the same
 * grid.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.common.Functions;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AbstractTranslatedDependentProjectWizardPage extends TranslatedProjectWizardPage {
    
    protected final ITranslatingProjectManager translatingProjectManager;

    /**
     * @param attributesMap
     */
    public AbstractTranslatedDependentProjectWizardPage(IObservableMap<Object, Object> attributesMap, ITranslatingProjectManager translatingProjectManager) {
        super(attributesMap);
        this.translatingProjectManager = translatingProjectManager;
    }

    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);
        Font font = parent.getFont();

        // If super.createControl left a composite as the first child, that composite is reused and
        // its layout is reapplied with two columns, one for the label and one for the combo.
        Composite topLevel = findOrCreateTop(parent);
        GridLayoutFactory.swtDefaults().numColumns(2)
            .applyTo(topLevel);
        GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 150)
            .applyTo(topLevel);
        topLevel.setFont(font);

        Label baseProjectLabel = new Label(topLevel, SWT.NONE);
        baseProjectLabel.setText(Functions.featureToLabel().apply(V8TranslatedProjectPackage.Literals.DEPENDENT_PROJECT__BASE_PROJECT));
        
        ComboViewer baseProjectViewer = new ComboViewer(topLevel, SWT.READ_ONLY);
        baseProjectViewer.setContentProvider(ArrayContentProvider.getInstance());
        baseProjectViewer.setLabelProvider(new LabelProvider());
        
        Combo baseProjectCombo = baseProjectViewer.getCombo();
        baseProjectCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        List<String> input = getBaseProjectNames();
        baseProjectViewer.setInput(input);
        
        // Two-way binding: choosing an entry stores its string name in the map under the base
        // project feature, and a string already in the map selects the matching entry.
        dbc.bindValue(ViewerProperties.singleSelection(String.class).observe(baseProjectViewer),
                Observables.observeMapEntry(attributesMap, V8TranslatedProjectPackage.Literals.DEPENDENT_PROJECT__BASE_PROJECT));
        
        // For a new project with exactly one candidate, that candidate is selected and the binding
        // writes it into the map; with zero or several candidates nothing is preselected.
        if (getWizard0().isNew && input.size() == 1) {
            baseProjectViewer.setSelection(new StructuredSelection(input.get(0)));
        }
        
        setErrorMessage(null);
        setMessage(null);
        setControl(topLevel);
        // Completeness is computed once here, after the controls and the binding exist.
        setPageComplete(validatePage());
       
    }

    protected List<String> getBaseProjectNames() {
        return new ArrayList<>();
    }

    protected Composite findOrCreateTop(Composite parent) {
        // Only the first child is checked; if it is some other kind of control, a new composite is
        // created instead.
        if (parent.getChildren().length > 0 && parent.getChildren()[0] instanceof Composite) {
            return (Composite) parent.getChildren()[0];
        }
        return new Composite(parent, SWT.NONE);
    }
    
}
