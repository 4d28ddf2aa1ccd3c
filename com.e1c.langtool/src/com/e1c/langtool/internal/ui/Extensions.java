package com.e1c.langtool.internal.ui;

import com.e1c.langtool.internal.CorePlugin;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Creates the objects contributed to the core's extension points, in contribution order. An object that cannot be
 * created (for instance because its classes need a bundle that is not installed) is skipped with a log entry.
 */
public final class Extensions
{
    /** Extension point of {@code FeatureCollectorFactory}s: element {@code factory}, attribute {@code class}. */
    public static final String FEATURE_COLLECTOR_FACTORIES = "com.e1c.langtool.featureCollectorFactories"; //$NON-NLS-1$

    /** Extension point of {@code BaseDelegatedSelectionCollector}s: element {@code collector}, attribute {@code class}. */
    public static final String SELECTION_COLLECTORS = "com.e1c.langtool.selectionCollectors"; //$NON-NLS-1$

    /** Extension point of {@code FilterSettingSection}s: element {@code section}, attribute {@code class}. */
    public static final String FILTER_SETTING_SECTIONS = "com.e1c.langtool.filterSettingSections"; //$NON-NLS-1$

    private static final String CLASS = "class"; //$NON-NLS-1$

    private Extensions()
    {
    }

    /**
     * Creates a new instance of each contribution to an extension point.
     *
     * @param <T> the type of the contributions
     * @param pointId the full id of the extension point
     * @param elementName the name of the contributing element
     * @param type the type of the contributions
     * @return the objects that could be created, in contribution order
     */
    public static <T> List<T> create(String pointId, String elementName, Class<T> type)
    {
        List<T> result = new ArrayList<>();
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(pointId))
        {
            if (!elementName.equals(element.getName()))
            {
                continue;
            }
            try
            {
                Object object = element.createExecutableExtension(CLASS);
                if (type.isInstance(object))
                {
                    result.add(type.cast(object));
                }
                else
                {
                    log(element, pointId, null);
                }
            }
            catch (Exception | LinkageError e)
            {
                log(element, pointId, e);
            }
        }
        return result;
    }

    private static void log(IConfigurationElement element, String pointId, Throwable error)
    {
        CorePlugin.log(CorePlugin.createErrorStatus(MessageFormat.format("Skipped {0} of {1} contributed to {2}", //$NON-NLS-1$
            element.getAttribute(CLASS), element.getContributor().getName(), pointId), error));
    }
}
