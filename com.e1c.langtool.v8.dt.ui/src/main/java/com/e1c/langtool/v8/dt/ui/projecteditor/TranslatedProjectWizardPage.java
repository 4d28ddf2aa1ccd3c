/*
 * Builds the main page of the translated-project wizard: a name field, a default-language combo, a
 * script-variant combo and a checkable list of interface languages, all reading and writing the
 * shared attributesMap. The text field and both combos are two-way bound through an EMF binding
 * context, which createControl creates and dispose releases. The converters store null when the
 * chosen value equals the project's own, so the map holds only overrides. The interface-language
 * list is driven by a check-state provider and this page's check listener, which edit a Set of
 * names stored under INTERFACE_LANGUAGES. Names become language objects through a lazily filled
 * cache backed by the wizard's editing context.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.common.Functions;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.ui.editor.IProjectEditor;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.ui.TransSharedImages;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.emf.databinding.EMFDataBindingContext;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class TranslatedProjectWizardPage extends WizardPage implements IWizardPage, ICheckStateListener
{
	/**
	 * Display labels for the two script variants, taken from the first and second literals of the
	 * SCRIPT_VARIANT enum; the combo's label provider returns null for a variant missing from this
	 * map.
	 */
	private static final Map<ScriptVariant, String> SCRIPT_VARIANT_VARS = Map.of(//
			ScriptVariant.ENGLISH, //
			Functions.literalToLabel()
					.apply(MdClassPackage.Literals.SCRIPT_VARIANT.getEEnumLiteral(0)), //
			ScriptVariant.RUSSIAN, //
			Functions.literalToLabel()
					.apply(MdClassPackage.Literals.SCRIPT_VARIANT.getEEnumLiteral(1)));

	/**
	 * A single instance serves both the default-language combo, which holds name strings, and the
	 * interface-language table, which holds language objects; getText handles both kinds.
	 */
	private TranslateLanguageLableProvider translateLanugageLableProvider =
			new TranslateLanguageLableProvider();

	/**
	 * Shared with the wizard. Keys are model feature literals and
	 * TranslatedProjectWizard.INTERFACE_LANGUAGES, and the values are what the bindings and the
	 * check listener write.
	 */
	protected final IObservableMap<Object, Object> attributesMap;

	/**
	 * Maps a language name to the matching language of the editing context; a loaded entry is kept
	 * for the life of the page.
	 */
	private LoadingCache<String, V8TranslateLanguage> languageCache;
	private CheckboxTableViewer interfaceLanguagesViewer;
	protected DataBindingContext dbc;

	public TranslatedProjectWizardPage(IObservableMap<Object, Object> attributesMap)
	{
		super("Main", Messages.TranslatedProjectWizardPage_Title, //$NON-NLS-1$
				TransSharedImages.getImageDescriptor("com.e1c.langtool.ui/wizban/translated_project.png")); //$NON-NLS-1$
		this.attributesMap = attributesMap;
		// The loader throws when no language has the requested name, so Guava's get raises
		// ExecutionException and caches nothing for that name; both callers treat this as an
		// unknown language.
		languageCache = CacheBuilder.newBuilder().build(new CacheLoader<>()
		{
			@Override
			public V8TranslateLanguage load(String key) throws Exception
			{
				return getContext().getLanguages().stream()
						.filter(lang -> lang.getName().equals(key)).findFirst()
						.orElseThrow(Exception::new);
			}
		});

		setDescription(Messages.TranslatedProjectWizardPage_Description);
	}

	@Override
	public void createControl(Composite parent)
	{
		// The binding context must exist before WizardPageSupport links its validation status to
		// the page's message and completion state.
		dbc = new EMFDataBindingContext();
		WizardPageSupport.create(this, dbc);

		Font font = parent.getFont();

		Composite topLevel = new Composite(parent, SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(topLevel);
		GridDataFactory.fillDefaults().grab(true, false) //
				.hint(SWT.DEFAULT, 150) //
				.applyTo(topLevel);
		topLevel.setFont(font);

		Label nameLabel = new Label(topLevel, SWT.NONE);
		nameLabel.setText(Functions.featureToLabel()
				.apply(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__NAME));

		Text nameText = new Text(topLevel, SWT.SINGLE | SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label defaulLanugageLabel = new Label(topLevel, SWT.NONE);
		defaulLanugageLabel
				.setText(Functions.featureToLabel()
						.apply(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME));

		ComboViewer defaulLanugageViewer = new ComboViewer(topLevel, SWT.BORDER);
		defaulLanugageViewer.setContentProvider(new DefaulLanugageContentProvider());
		defaulLanugageViewer.setLabelProvider(translateLanugageLableProvider);
		// The default language decides which table row is grayed and forced checked, so the table
		// is refreshed each time the combo selection settles.
		defaulLanugageViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				interfaceLanguagesViewer.refresh();
			}

		});

		Combo defaulLanugageCombo = defaulLanugageViewer.getCombo();
		defaulLanugageCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label scriptVariantLabel = new Label(topLevel, SWT.NONE);
		scriptVariantLabel.setText(Functions.featureToLabel()
				.apply(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT));

		ComboViewer scriptVariantCombo = new ComboViewer(topLevel, SWT.READ_ONLY);
		scriptVariantCombo.setContentProvider(ArrayContentProvider.getInstance());
		scriptVariantCombo.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				return SCRIPT_VARIANT_VARS.get(element);
			}
		});
		scriptVariantCombo.setInput(ScriptVariant.values());

		Label interfaceLanguagesLabel = new Label(topLevel, SWT.NONE);
		interfaceLanguagesLabel.setText(Functions.featureToLabel()
				.apply(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__INTERFACE_LANGUAGE_NAMES));

		interfaceLanguagesViewer = CheckboxTableViewer.newCheckList(topLevel,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		interfaceLanguagesViewer.setLabelProvider(translateLanugageLableProvider);
		interfaceLanguagesViewer.addCheckStateListener(this);
		interfaceLanguagesViewer.setContentProvider(ArrayContentProvider.getInstance());
		interfaceLanguagesViewer.setCheckStateProvider(new ICheckStateProvider()
		{
			// Only the current default language is grayed; together with isChecked it shows as a
			// fixed, checked row.
			public boolean isGrayed(Object element)
			{
				if (element != null && element.equals(getDefaultLanguage()))
				{
					return true;
				}
				return false;
			}

			public boolean isChecked(Object element)
			{
				if (element == null)
					return false;
				if (element.equals(getDefaultLanguage()))
				{
					return true;
				}

				// Any other language is checked when its name is in the Set stored under
				// INTERFACE_LANGUAGES; a missing or non-Set value leaves every such row unchecked.
				Object value = attributesMap
						.get(TranslatedProjectWizard.INTERFACE_LANGUAGES);
				if (value instanceof Set<?> languages)
				{
					TranslateLanguage lang = (TranslateLanguage)element;
					return languages.contains(lang.getName());
				}
				return false;
			}
		});

		Table interfaceLanguagesTable = interfaceLanguagesViewer.getTable();
		GridDataFactory.fillDefaults().grab(true, false) //
				.hint(SWT.DEFAULT, 150) //
				.applyTo(interfaceLanguagesTable);
		interfaceLanguagesTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		interfaceLanguagesTable.setFont(font);

		// The combo receives plain names, which its content provider filters, while the table
		// receives the language objects; both lists come from the same editing context.
		defaulLanugageViewer.setInput(getContext().getLanguages().stream()
				.map(TranslateLanguage::getName).collect(Collectors.toList()));
		interfaceLanguagesViewer.setInput(getContext().getLanguages());

		dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(nameText), //
				Observables.observeMapEntry(attributesMap,
						V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__NAME));

		UpdateValueStrategy<Object, String> defaulLanguageModelToTargetStrategy =
				new UpdateValueStrategy<>();
		defaulLanguageModelToTargetStrategy.setConverter(new DefaulLanguageModelToTargetConverter());
		UpdateValueStrategy<String, Object> defaulLanguageTargetToModelStrategy =
				new UpdateValueStrategy<>();
		defaulLanguageTargetToModelStrategy.setConverter(new DefaulLanguageTargetToModelConverter());

		// Selecting the project's default language name writes null to the map, and a null in the
		// map shows that default name in the combo again.
		dbc.bindValue(ViewerProperties.singleSelection(String.class).observe(defaulLanugageViewer), //
				Observables.observeMapEntry(attributesMap,
						V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME),
				defaulLanguageTargetToModelStrategy, defaulLanguageModelToTargetStrategy);

		UpdateValueStrategy<Object, ScriptVariant> scriptVariantModelToTargetStrategy =
				new UpdateValueStrategy<>();
		scriptVariantModelToTargetStrategy.setConverter(new ScriptVariantModelToTargetConverter());
		UpdateValueStrategy<ScriptVariant, Object> scriptVariantTargetToModelStrategy =
				new UpdateValueStrategy<>();
		scriptVariantTargetToModelStrategy.setConverter(new ScriptVariantTargetToModelConverter());

		// The same null-for-project-default rule applies to the script variant, with the project's
		// variant supplied by an IProjectEditor context.
		dbc.bindValue(ViewerProperties.singleSelection(ScriptVariant.class).observe(scriptVariantCombo), //
				Observables.observeMapEntry(attributesMap,
						V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT),
				scriptVariantTargetToModelStrategy, scriptVariantModelToTargetStrategy);

		setErrorMessage(null);
		setMessage(null);
		setControl(topLevel);

		// validatePage returns true in this class, so the page starts out complete unless a
		// subclass overrides it.
		setPageComplete(validatePage());
	}

	@Override
	public void dispose()
	{
		// Releases the bindings created in createControl before the page's own controls are
		// disposed.
		dbc.dispose();
		super.dispose();
	}

	@Override
	public void checkStateChanged(CheckStateChangedEvent event)
	{
		// Edits the Set of interface language names in place; the map entry itself is not
		// replaced.
		if (event.getElement() instanceof V8TranslateLanguage)
		{
			@SuppressWarnings("unchecked")
			Set<Object> value =
					(Set<Object>)attributesMap.get(TranslatedProjectWizard.INTERFACE_LANGUAGES);

			// If no Set was stored under INTERFACE_LANGUAGES, the check change is not recorded.
			if (value == null)
			{
				return;
			}

			if (event.getElement() == null)
			{
				return;
			}

			TranslateLanguage element = (TranslateLanguage)event.getElement();
			String languageName = element.getName();
			boolean state = event.getChecked();
			if (state)
			{
				// The default language's name is never added, because it is shown as checked
				// anyway. Unchecking it removes its name, and the refresh below checks its row
				// again.
				if (!value.contains(languageName) && !getDefaultLanguage().equals(element))
				{
					value.add(languageName);
				}
			}
			else
			{
				value.remove(languageName);
			}

			// The refresh re-applies the check-state provider, so a grayed default row the user
			// unchecked returns to checked.
			interfaceLanguagesViewer.refresh();
		}
	}

	protected boolean validatePage()
	{
		return true;
	}

	protected TranslatedProjectWizard getWizard0()
	{
		return (TranslatedProjectWizard)getWizard();
	}

	/**
	 * Goes through the owning wizard, so it works only after the page has been added to a
	 * TranslatedProjectWizard. The cache loader, the converters and getDefaultLanguage all depend
	 * on it.
	 */
	protected ISettingsEditingContext getContext()
	{
		return getWizard0().getEditingContext();
	}

	/**
	 * Choosing the project's default language name, or nothing, leaves the attribute null. Any
	 * other name is stored unchanged.
	 */
	private class DefaulLanguageTargetToModelConverter implements IConverter<String, String>
	{
		@Override
		public Object getFromType()
		{
			return String.class;
		}

		@Override
		public Object getToType()
		{
			return String.class;
		}

		@Override
		public String convert(String fromObject)
		{
			if (fromObject == null || fromObject.equals(getContext().getDefaulProjectLanguage()
					.getName()))
			{
				return null;
			}
			return fromObject;
		}
	}

	/**
	 * A null attribute is shown as the project's default language name. Any stored value is cast
	 * to String.
	 */
	private class DefaulLanguageModelToTargetConverter implements
			IConverter<Object, String>
	{
		@Override
		public Object getFromType()
		{
			return String.class;
		}

		@Override
		public Object getToType()
		{
			return String.class;
		}

		@Override
		public String convert(Object fromObject)
		{
			if (fromObject == null)
			{
				return getContext().getDefaulProjectLanguage().getName();
			}
			return (String)fromObject;
		}
	}

	/**
	 * A null attribute is shown as the V8 project's own script variant when the context's context
	 * is an IProjectEditor. Otherwise the value passes through unchanged.
	 */
	private class ScriptVariantModelToTargetConverter implements IConverter<Object, ScriptVariant>
	{
		@Override
		public Object getFromType()
		{
			return ScriptVariant.class;
		}

		@Override
		public Object getToType()
		{
			return ScriptVariant.class;
		}

		@Override
		public ScriptVariant convert(Object fromObject)
		{
			if (fromObject == null)
			{
				if (getContext().getContext() instanceof IProjectEditor)
				{
					return ((IProjectEditor)getContext().getContext()).getV8Project().getScriptVariant();
				}
			}
			return (ScriptVariant)fromObject;
		}
	}

	/**
	 * Writes null when the chosen variant equals the project's own variant, so only a differing
	 * variant is kept. That comparison happens only for an IProjectEditor context.
	 */
	private class ScriptVariantTargetToModelConverter implements
			IConverter<ScriptVariant, ScriptVariant>
	{
		@Override
		public Object getFromType()
		{
			return ScriptVariant.class;
		}

		@Override
		public Object getToType()
		{
			return ScriptVariant.class;
		}

		@Override
		public ScriptVariant convert(ScriptVariant fromObject)
		{
			if (fromObject != null)
			{
				if (getContext().getContext() instanceof IProjectEditor)
				{
					if (((IProjectEditor)getContext().getContext()).getV8Project().getScriptVariant()
							.equals(fromObject))
					{
						return null;
					}
				}
			}
			return fromObject;
		}
	}

	/**
	 * Resolves the name stored in the map. If that name is null or matches no language in the
	 * context, it falls back to the project's default language. For example, a stale name that is
	 * no longer in the language list yields the project default.
	 */
	private V8TranslateLanguage getDefaultLanguage()
	{
		String languageName = (String)attributesMap
				.get(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME);
		V8TranslateLanguage defaulLanguage = null;
		if (languageName != null)
		{
			try
			{
				defaulLanguage = languageCache.get(languageName);
			}
			catch (ExecutionException e)
			{
				// unknown language: fall back to the project default below
			}
		}
		if (defaulLanguage == null)
		{
			defaulLanguage = getContext().getDefaulProjectLanguage();
		}
		return defaulLanguage;
	}

	private class DefaulLanugageContentProvider implements IStructuredContentProvider
	{
		@Override
		public void dispose()
		{
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}

		@Override
		public Object[] getElements(Object inputElement)
		{
			List<Object> languages = Lists.newArrayList();
			// A name is offered only if it resolves to a language whose option is
			// MODEL_AND_INTERFACE; names that resolve to no language are dropped.
			Predicate<String> languageValidator = langName -> {
				V8TranslateLanguage v8Lang = null;
				try
				{
					v8Lang = languageCache.get(langName);
				}
				catch (ExecutionException e)
				{
					// unknown language is not offered
				}
				if (v8Lang != null && v8Lang.getOption() == TranslationOption.MODEL_AND_INTERFACE)
				{
					return true;
				}

				return false;
			};
			// Accepts an array or a collection of names and skips entries that are not Strings;
			// any other input yields an empty array.
			if (inputElement instanceof Object[])
			{
				for (Object language : (Object[])inputElement)
				{
					if (language instanceof String)
					{
						if (languageValidator.test((String)language))
						{
							languages.add(language);
						}
					}
				}
				return languages.toArray();
			}
			else if (inputElement instanceof Collection)
			{
				for (Object language : (Collection<?>)inputElement)
				{
					if (language instanceof String)
					{
						if (languageValidator.test((String)language))
						{
							languages.add(language);
						}
					}
				}
			}
			return languages.toArray();
		}

	}

	private class TranslateLanguageLableProvider extends BaseLabelProvider implements ILabelProvider
	{
		@Override
		public Image getImage(Object element)
		{
			return null;
		}

		@Override
		public String getText(Object element)
		{
			if (element instanceof V8TranslateLanguage)
			{
				V8TranslateLanguage language = (V8TranslateLanguage)element;

				// Uses the language's synonym in its own language code, so a language with code
				// "en" shows its English synonym. When no such synonym exists, it falls back to
				// the language name.
				String lable = language.getSynonym().get(language.getLanguageCode());

				return lable == null ? language.getName() : lable;
			}
			else if (element instanceof String)
			{
				return (String)element;
			}
			return null;
		}
	}

}
