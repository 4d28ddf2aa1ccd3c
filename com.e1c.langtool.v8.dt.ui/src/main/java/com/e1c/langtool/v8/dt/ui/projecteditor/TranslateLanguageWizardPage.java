/*
 * A wizard page that edits one translate language through the shared attributesMap. The project,
 * name, synonym, comment, language code and translation option controls are each bound by JFace
 * data binding to an entry of that map. WizardPageSupport turns the validators on project, name
 * and code into the page's messages. The synonym field is bound to the entry whose key is the
 * current language code, so each change of the code makes the converter move that binding to the
 * new key. The ellipsis button opens a dialog with a value for each known language and writes the
 * confirmed values back into the map. The page needs its wizard to be a TranslateLanguageWizard,
 * which supplies the editing context and the language and receives the chosen project.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.common.Functions;
import com._1c.g5.v8.dt.common.ui.CommonUI;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.ui.TransSharedImages;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.google.common.collect.Maps;

import java.util.Map;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.databinding.EMFDataBindingContext;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TranslateLanguageWizardPage
	extends WizardPage
	implements IWizardPage
{
	/**
	 * Map key under which the project binding stores the selected project.
	 */
	private final static String ATTR_CONTEXT_PROJECT = "contectProject"; //$NON-NLS-1$ 

	/**
	 * Supplied by the caller. Ordinary fields use LanguageLiterals keys, while synonyms use the
	 * language code itself as the key, so one map holds both kinds of entry.
	 */
	private final IObservableMap<Object, Object> attributesMap;
	
	/**
	 * Created in createControl and released in dispose. Disposing it also disposes every binding
	 * made on this page.
	 */
	private DataBindingContext dbc;
	
	private TranslationOptionLableProvider translationOptionLableProvider = new TranslationOptionLableProvider();
	
	/**
	 * The binding that is live now. It has to be kept so that the code converter can remove and
	 * dispose it before it binds the synonym field to another key.
	 */
	private Binding synonymBind;
	
	protected TranslateLanguageWizardPage(IObservableMap<Object, Object> attributesMap) {
		super("Main", Messages.TranslateLanguageWizardPage_Title, TransSharedImages.getImageDescriptor("com.e1c.langtool.ui/wizban/translate_language.png")); //$NON-NLS-1$ //$NON-NLS-2$
		this.attributesMap = attributesMap;
		setDescription(Messages.TranslateLanguageWizardPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		// A new context is made for each control creation. WizardPageSupport links its combined
		// validation status to the page's error message and completion.
		dbc = new EMFDataBindingContext();
		WizardPageSupport.create(this, dbc);
		
		final Font font = parent.getFont();
		
		Composite topLevel = new Composite(parent, SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(topLevel);
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 150).applyTo(topLevel);
		topLevel.setFont(font);
		
		Label projectLabel = new Label(topLevel, SWT.NONE);
		projectLabel.setText(Messages.TranslateLanguageWizardPage_Project);
		
		ComboViewer projectViewer = new ComboViewer(topLevel, SWT.READ_ONLY | SWT.BORDER | SWT.DROP_DOWN);
		projectViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Lists every project in the workspace root. Suitability is checked afterwards by
		// V8ProjectValidator on the binding.
		projectViewer.setInput(ResourcesPlugin.getWorkspace().getRoot().getProjects());
		projectViewer.setLabelProvider(new ProjectLableProvider());
		Combo projectCombo = projectViewer.getCombo();
		projectCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Passes the selection straight to the wizard, apart from the map binding. An empty
		// selection passes null, because getFirstElement returns null.
		projectViewer.addSelectionChangedListener(e -> {
			getWizard0().setProject((IProject) e.getStructuredSelection().getFirstElement());
		});
		
		Label nameLabel = new Label(topLevel, SWT.NONE);
		nameLabel.setText(Functions.featureToLabel().apply(LanguageLiterals.NAME));
		Text nameText = new Text(topLevel, SWT.BORDER | SWT.SINGLE);
		nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label synonymLabel = new Label(topLevel, SWT.NONE);
		synonymLabel.setText(Functions.featureToLabel().apply(LanguageLiterals.SYNONYM));
		Composite synonymComposite = new Composite(topLevel, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		synonymComposite.setLayout(layout);
		synonymComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Text synonymText = new Text(synonymComposite, SWT.BORDER);
		synonymText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button synonymButtom = new Button(synonymComposite, SWT.FLAT);
		synonymButtom.setImage(CommonUI.getImage("icons/3dots.png")); //$NON-NLS-1$ 
		synonymButtom.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		synonymButtom.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A linked map keeps the order in which the observer returns the languages. The
				// current code's entry keeps its position if it is already present and otherwise
				// goes last.
				Map<String, String> inputData = Maps.newLinkedHashMap();
				LangObserver langObserver = new LangObserver(getContext());
				
				for (V8TranslateLanguage lang : langObserver.getLanguages()) {
					inputData.put(lang.getLanguageCode(), (String)attributesMap.get(lang.getLanguageCode()));
				}
				
				// The code typed on this page may not yet be among the observer's languages. So
				// its synonym is added on its own and marked as the current language. For example,
				// a new code "de" adds "de" with the value of attributesMap.get("de").
				Object key = attributesMap.get(LanguageLiterals.CODE);
				if (key != null && key instanceof String) {
					inputData.put((String)key, (String)attributesMap.get(key));
					langObserver.setCurrentLanguageCode((String)key);
				}
				
				TranslateStringDialog dialog = new TranslateStringDialog(getShell(), langObserver, false, inputData);
				// Values are copied back only when the dialog closes with OK. Putting the current
				// code's entry also updates the synonym text, because that field is bound to the
				// entry.
				if (dialog.open() == TranslateStringDialog.OK) {
					for (Map.Entry<String, String> entry : dialog.getValues().entrySet()) {
						attributesMap.put(entry.getKey(), entry.getValue());
					}
				}
			}
			
			// Enter or double-click on the button does nothing.
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		Label commentLabel = new Label(topLevel, SWT.NONE);
		commentLabel.setText(Functions.featureToLabel().apply(LanguageLiterals.COMMENT));
		Text commentText = new Text(topLevel, SWT.BORDER);
		commentText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label languageCodeLabel = new Label(topLevel, SWT.NONE);
		languageCodeLabel.setText(Functions.featureToLabel().apply(LanguageLiterals.CODE));
		Text languageCodeText = new Text(topLevel, SWT.BORDER);
		languageCodeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label optionLabel = new Label(topLevel, SWT.NONE);
		optionLabel.setText(Functions.featureToLabel().apply(LanguageLiterals.OPTION));
		ComboViewer optionViewer = new ComboViewer(topLevel, SWT.BORDER);
		optionViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Exactly two options are offered: interface only, or model and interface.
		optionViewer.setInput(new Object[] {TranslationOption.INTERFACE_ONLY, TranslationOption.MODEL_AND_INTERFACE});
		optionViewer.setLabelProvider(translationOptionLableProvider);
		Combo optionCombo =optionViewer.getCombo(); 
		optionCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		UpdateValueStrategy<IProject, IProject> projectStrategy = new UpdateValueStrategy<>();
		projectStrategy.setAfterConvertValidator(new V8ProjectValidator());
		// The combo stays enabled when the context has no project or when its project fails
		// V8ProjectValidator. A context project that passes validation locks the choice.
		boolean enabled = (getContext().getProject() == null || !projectStrategy.validateAfterConvert(getContext().getProject()).equals(Status.OK_STATUS));
		projectCombo.setEnabled(enabled);
		// Validation runs from the combo to the map only. A null strategy for the other direction
		// means the default one.
		dbc.bindValue(ViewerProperties.singleSelection(IProject.class).observe(projectViewer), Observables.observeMapEntry(attributesMap, ATTR_CONTEXT_PROJECT), projectStrategy, null);

		UpdateValueStrategy<String, String> strategy = new UpdateValueStrategy<>();
		// The name is checked against the editing context and the wizard's language.
		strategy.setAfterConvertValidator(new LanguageNameValidator(getContext(), getLanguage()));
		dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(nameText), Observables.observeMapEntry(attributesMap, LanguageLiterals.NAME),
				strategy, null);

		// The first synonym binding uses whatever code is in the map when the page is built as its
		// key.
		synonymBind = dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(synonymText), Observables.observeMapEntry(attributesMap, attributesMap.get(LanguageLiterals.CODE)));
		
		dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(commentText), Observables.observeMapEntry(attributesMap, LanguageLiterals.COMMENT));
		
		UpdateValueStrategy<String, String> languageCodeStrategy = new UpdateValueStrategy<>();
		languageCodeStrategy.setAfterConvertValidator(new LanguageCodeValidator(getContext(), getLanguage()));
		// Rebind the synonym field to the map entry of the newly entered language code
		languageCodeStrategy.setConverter(IConverter.create(languageCode -> {
			// Removing the binding from the context before disposing it keeps the old binding out
			// of the context's list and its validation status.
			dbc.removeBinding(synonymBind);
			synonymBind.dispose();
			// A new binding first copies the model value into the field, so the synonym text shows
			// whatever is already stored under the new code.
			synonymBind = dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(synonymText), Observables.observeMapEntry(attributesMap, languageCode));
			return languageCode;
		}));
		dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(languageCodeText), Observables.observeMapEntry(attributesMap, LanguageLiterals.CODE), languageCodeStrategy, null);
		dbc.bindValue(ViewerProperties.singleSelection().observe(optionViewer), Observables.observeMapEntry(attributesMap, LanguageLiterals.OPTION));
		
		// Clears any message set while the bindings were being created, so the page opens without
		// one.
		setErrorMessage(null);
		setMessage(null);
		setControl(topLevel);
	}
	
	@Override
	public void dispose() {
		dbc.dispose();
		super.dispose();
	}
	
	/**
	 * The page counts as valid exactly when no error message is set. Binding validation sets that
	 * message through WizardPageSupport.
	 */
	protected boolean validatePage() {
		return StringUtils.isNullOrEmpty(getErrorMessage());
	}
	
	/**
	 * The cast fails if this page is put into a different kind of wizard.
	 */
	private TranslateLanguageWizard getWizard0() {
		return (TranslateLanguageWizard) getWizard();
	}
	
	private V8TranslateLanguage getLanguage() {
		return getWizard0().getLanguage();
	}
	
	/**
	 * The editing context is shared by the language observer and by the name and code validators.
	 */
	private ISettingsEditingContext getContext() {
		return getWizard0().getEditingContext();
	}

}
