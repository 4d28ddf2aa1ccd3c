package com.e1c.langtool.v8.dt.ui.storage;

import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.storage.model.StorageSettings;

import java.util.function.Supplier;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels the rows of the storage table of a project: the storage's provider and segment (for the context provider,
 * the name of the project that holds the storage), with a suffix on the default editing storage.
 */
public class StorageTableLableProvider
    extends BaseLabelProvider
    implements ITableLabelProvider
{
    private final Supplier<StorageID> defaultEditingStorageId;

    /**
     * Creates the label provider.
     *
     * @param defaultEditingStorageId gives the id of the current default editing storage, cannot be {@code null}
     */
    public StorageTableLableProvider(Supplier<StorageID> defaultEditingStorageId)
    {
        this.defaultEditingStorageId = defaultEditingStorageId;
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex)
    {
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex)
    {
        StorageID storageId = null;
        if (element instanceof StorageSettings)
        {
            storageId = ((StorageSettings)element).getStorageId();
        }
        else if (element instanceof StorageID)
        {
            storageId = (StorageID)element;
        }
        if (storageId == null || columnIndex != 0)
        {
            return null;
        }
        StringBuilder text = new StringBuilder();
        if (storageId.getSegment().isEmpty())
        {
            text.append(storageId.getProviderId());
        }
        else
        {
            text.append(storageId.getSegment()).append(" [").append(storageId.getProviderId()).append(']'); //$NON-NLS-1$
        }
        if (storageId.equals(defaultEditingStorageId.get()))
        {
            text.append(Messages.StorageTableLableProvider_editing_suffix);
        }
        return text.toString();
    }
}
