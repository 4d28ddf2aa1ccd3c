/*
 * Walks every extension that the UI plug-in contributes and, for each attribute of each
 * configuration element and its descendants whose value starts with the plug-in's extension
 * factory prefix, creates the object through the registry and checks that every field marked with
 * Guice's or javax's Inject annotation holds a value. Created class names and the names of classes
 * that fail only because Xtext classes are missing go into two lists. Any other failure ends the
 * test at once. The test then requires the plug-in's injector, more than 25 created classes, and
 * exactly the two expected Xtext-dependent classes.
 */
package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.google.inject.Inject;

/**
 * The plug-in starts in the workbench, builds its injector, and the extension factory creates every class that
 * its plugin.xml names, with the injected members filled.
 */
public class PluginStartTest
{
    /**
     * Marks attribute values that go through the factory; the text after the colon is the class
     * name, and that suffix is what lands in the Xtext list.
     */
    private static final String FACTORY = "com.e1c.langtool.v8.dt.internal.ui.UiExecutableExtensionFactory:"; //$NON-NLS-1$

    @Test
    public void everyRegisteredClassIsCreatedWithItsServices() throws Exception
    {
        List<String> created = new ArrayList<>();
        List<String> needXtext = new ArrayList<>();
        for (IExtension extension : Platform.getExtensionRegistry().getExtensions(V8UiPlugin.PLUGIN_ID))
        {
            for (IConfigurationElement element : extension.getConfigurationElements())
            {
                collect(element, created, needXtext);
            }
        }
        assertNotNull(V8UiPlugin.getDefault().getInjector());
        // This is a floor, not an exact count. With 25 or fewer, for example when the prefix stops
        // matching, the test fails and prints the list. The Xtext list is sorted below so that the
        // registry's order does not matter.
        assertTrue(created.size() > 25, created.toString());
        // Xtext's UI is not installed: only the BSL-editor classes may fail, and only for that reason
        assertEquals(List.of("com.e1c.langtool.v8.dt.internal.ui.refactoring.XtextRenameParticipant", //$NON-NLS-1$
            "com.e1c.langtool.v8.dt.internal.ui.selection.XtextEditorSelectionCollectorDelegate"), //$NON-NLS-1$
            needXtext.stream().sorted().toList());
    }

    /**
     * Depth-first over the element and all its children. Every attribute is checked, so one
     * element can yield several objects, and values without the factory prefix are skipped.
     */
    private static void collect(IConfigurationElement element, List<String> created, List<String> needXtext)
        throws IllegalAccessException
    {
        for (String attribute : element.getAttributeNames())
        {
            String value = element.getAttribute(attribute);
            if (value != null && value.startsWith(FACTORY))
            {
                try
                {
                    Object object = element.createExecutableExtension(attribute);
                    assertInjected(object);
                    created.add(object.getClass().getName());
                }
                catch (CoreException | LinkageError e)
                {
                    // The root cause's text has slashes turned into dots because a
                    // NoClassDefFoundError names the missing class in internal form, such as
                    // org/eclipse/xtext/..., while other exceptions use dotted names.
                    if (!String.valueOf(rootCause(e)).replace('/', '.').contains("org.eclipse.xtext")) //$NON-NLS-1$
                    {
                        // The attribute value becomes the message, so the failing class is named
                        // in the report.
                        throw new AssertionError(value, e);
                    }
                    // Strips the factory prefix; for example,
                    // "...UiExecutableExtensionFactory:com.e1c...XtextRenameParticipant" becomes
                    // the bare class name.
                    needXtext.add(value.substring(FACTORY.length()));
                }
            }
        }
        for (IConfigurationElement child : element.getChildren())
        {
            collect(child, created, needXtext);
        }
    }

    /**
     * Climbs from the object's class through each superclass until none is left, because an
     * injected field may be declared in a base class. Only fields are checked; constructor or
     * method injection is not.
     */
    private static void assertInjected(Object object) throws IllegalAccessException
    {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass())
        {
            for (Field field : type.getDeclaredFields())
            {
                if (field.isAnnotationPresent(Inject.class) || field.isAnnotationPresent(javax.inject.Inject.class))
                {
                    // Needed to read private injected fields.
                    field.setAccessible(true);
                    assertNotNull(field.get(object), type.getName() + '.' + field.getName());
                }
            }
        }
    }

    /**
     * Follows getCause to the last link of the chain; an exception with no cause is its own root.
     */
    private static Throwable rootCause(Throwable e)
    {
        Throwable cause = e;
        while (cause.getCause() != null)
        {
            cause = cause.getCause();
        }
        return cause;
    }
}
