/*
 * Modal dialog with one text field per language that collects a string's translations keyed by
 * language code. The languages come from LangObserver, followed by any codes that appear only in
 * the input data. Each field is bound one way to an entry of a shared observable map, and
 * getValues hands that map to the caller. The constructor fills the map so fields start with the
 * given translations, and typing writes back into it after a 400 ms delay. Subclasses can add
 * per-language checks through getValidator.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.map.WritableMap;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.emf.databinding.EMFDataBindingContext;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Общий диалог для перевода произвольных строк.
 * Можно получить значения по ключам языков перевода.
 */
public class TranslateStringDialog extends TitleAreaDialog
{    
    /**
     * Key under which each text field stores its language code through setData.
     */
    protected static final String LANG_KEY = "lang";
    
    private static final String WINDOW_NAME = Messages.TranslateStringDialog_Window_name;

    /**
     * Owns all field bindings; close disposes it.
     */
    private DataBindingContext dbc = new EMFDataBindingContext();

    /**
     * Translations by language code. The constructor fills it, the bindings write into it, and
     * getValues exposes it.
     */
    private final IObservableMap<String, String> observableMap = new WritableMap<>(String.class, String.class);

    private final boolean multiLine;

    private LangObserver langObserver;

    /**
     * Computed for the first multi-line field and reused by the rest, so only one GC is created.
     */
    private Integer editorHeightHint;
    
    /**
     * Конструктор.
     * @param parentShell - shell.
     * @param langObserver - ссылка на LangObserver.
     * @param multiLine признак, является ли поле текстовым многострочным. 
     * @param inputData - исходные данные о переводе.
     */
    public TranslateStringDialog(Shell parentShell, LangObserver langObserver, boolean multiLine, Map<String, String> inputData)
    {
        super(parentShell);
        this.setShellStyle(getShellStyle() | SWT.APPLICATION_MODAL);
        this.multiLine = multiLine;
        this.langObserver = langObserver;
        // Fills the map before any controls exist, so getEditorContent can read the starting text
        // for each field.
        this.getValues().putAll(inputData);
    }

    public Map<String, String> getValues()
    {
        return observableMap;
    }

    @Override
    public boolean close()
    {
        dbc.dispose();
        return super.close();
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        setTitle(WINDOW_NAME);
        GridLayoutFactory.swtDefaults().applyTo(composite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

        createTextEditingArea(composite);

        return composite;
    }

    protected void createTextEditingArea(Composite parent)
    {
        Map<String, String> languages = getLanguagesMap();
        // The field whose code matches the observer's current language gets focus with all its
        // text selected; Objects.equals also handles a null code.
        String activeLanguageCode = this.langObserver.getCurrentLanguageCode();

        for (Map.Entry<String, String> lang : languages.entrySet())
        {
            Label langLabel = new Label(parent, SWT.NONE);
            // Shows the synonym, or the language code when the map value is null.
            langLabel.setText(lang.getValue() == null ? lang.getKey() : lang.getValue());

            String languageCode = lang.getKey();
            boolean makeActive = Objects.equals(activeLanguageCode, languageCode);
            Control textEditor = createTextEditor(parent, getEditorContent(languageCode), languageCode, makeActive);
            textEditor.setData(LANG_KEY, languageCode);
            setTextEditorLayoutData(textEditor);
        }
    }

    protected Control createTextEditor(Composite parent, String content, String languageCode, boolean makeActive)
    {
        int style = SWT.BORDER;
        // In multi-line mode the field also gets a vertical scroll bar, plus a taller layout hint
        // in setTextEditorLayoutData.
        if (isMultiline())
        {
            style |= SWT.V_SCROLL;
        }

        Text editor = new Text(parent, style);
        editor.setText(content);
        if (makeActive)
        {
            editor.setSelection(0, editor.getText().length());
            editor.setFocus();
        }

        bindTextEditor(editor, languageCode);
        return editor;
    }

    protected UpdateValueStrategy<String, String> createTargetToModel(String lang)
    {
        UpdateValueStrategy<String, String> result = new UpdateValueStrategy<String, String>();
        // The validator runs before each value is written into the map; a null validator means no
        // check.
        result.setBeforeSetValidator(getValidator(lang));
        return result;
    }

    protected IValidator<String> getValidator(String lang)
    {
        // Hook for subclasses; the base dialog returns null, so it checks nothing.
        return null;
    }

    /**
     * Возвращает в виде LinkedHashMap коды языков и их синонимы.
     * В случае если синоним отсутствует, выводится имя языка.
     * @return Map<String, String>
     */
    protected Map<String, String> getLanguagesMap()
    {
        // Insertion order gives the field order: the observer's languages first, then extra codes
        // from the input. For observer languages ru and en and input {en: "Hi", de: "Hallo"}, the
        // order is ru, en, de, and the de row is labelled "Hallo", its stored text.
        LinkedHashMap<String, String> languages = Maps.newLinkedHashMap();
        for (V8TranslateLanguage lang : this.langObserver.getLanguages())
        {

            // The synonym is looked up under the language's own code; the name is used when it is
            // missing.
            String langSynonym = lang.getSynonym().get(lang.getLanguageCode());
            if (langSynonym == null)
            {
                langSynonym = lang.getName();
            }
            languages.put(lang.getLanguageCode(), langSynonym);
        }

        for (Map.Entry<String, String> entry : getValues().entrySet())
        {
            if (!languages.containsKey(entry.getKey()))
            {
                languages.put(entry.getKey(), entry.getValue());
            }
        }
        return languages;
    }
    
    protected LangObserver getLangObserver()
    {
        return this.langObserver;
    }

    protected DataBindingContext getBindingContext()
    {
        return this.dbc;
    }

    protected IObservableMap<String, String> getObservableMap()
    {
        return this.observableMap;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(WINDOW_NAME);
    }

    protected boolean isMultiline()
    {
        return multiLine;
    }

    private void bindTextEditor(Control textEditor, String languageCode)
    {
        // Watches Modify events with a 400 ms delay and updates only from field to map;
        // model-to-target is never, so the starting text is set by hand in createTextEditor.
        Binding binding = dbc.bindValue(
                WidgetProperties.text(SWT.Modify).observeDelayed(400, textEditor),
                Observables.observeMapEntry(observableMap, languageCode),
                createTargetToModel(languageCode),
                UpdateValueStrategy.never());
        // Shows the binding's validation status as a decoration at the top left of the field.
        ControlDecorationSupport.create(binding, SWT.TOP | SWT.LEFT, null);
    }

    private String getEditorContent(String languageCode)
    {
        Object value = observableMap.get(languageCode);
        // A code with no entry gives an empty field.
        return value == null ? "" : String.valueOf(value); //$NON-NLS-1$
    }

    private void setTextEditorLayoutData(Control textEditor)
    {
        // Multi-line fields fill vertically with a five-line height hint; single-line fields are
        // centred and keep the default height.
        int vHint = isMultiline() ? getEditorHeightHint(textEditor) : SWT.DEFAULT;
        int vAlign = isMultiline() ? SWT.FILL : SWT.CENTER;
        GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, vAlign).hint(SWT.DEFAULT, vHint)
                .applyTo(textEditor);
    }

    private int getEditorHeightHint(Control editor)
    {
        if (editorHeightHint == null)
        {
            GC gc = new GC(editor);
            // Five lines of the current font, for example a 15-pixel line height gives a 75-pixel
            // hint.
            editorHeightHint = gc.getFontMetrics().getHeight() * 5;
            gc.dispose();
        }
        return editorHeightHint;
    }
}
