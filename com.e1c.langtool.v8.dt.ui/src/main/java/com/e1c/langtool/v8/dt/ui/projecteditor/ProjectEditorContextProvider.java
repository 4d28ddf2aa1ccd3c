package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.ui.editor.IProjectEditor;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Gives every project editor one editing context, shared by all its sections. The context is created with its
 * members injected by Guice; it is forgotten when it is disposed (a section disposes it when the editor disposes
 * its sections) and disposed when the editor is closed.
 */
public class ProjectEditorContextProvider
    implements ISettingsEditingContextProvider
{
    private final Map<IProjectEditor, ProjectEditorEditingContext> contexts = new HashMap<>();

    @Inject
    private Injector injector;

    @Override
    public synchronized ISettingsEditingContext getContext(IProjectEditor editor)
    {
        ProjectEditorEditingContext context = contexts.get(editor);
        if (context == null || context.isDisposed())
        {
            context = new ProjectEditorEditingContext(editor, this);
            injector.injectMembers(context);
            contexts.put(editor, context);
            disposeOnClose(editor, context);
        }
        return context;
    }

    /**
     * Forgets the context of an editor when it is the given one.
     *
     * @param editor the project editor
     * @param context the disposed context
     */
    private synchronized void forget(IProjectEditor editor, ProjectEditorEditingContext context)
    {
        if (contexts.get(editor) == context)
        {
            contexts.remove(editor);
        }
    }

    private void disposeOnClose(IProjectEditor editor, ProjectEditorEditingContext context)
    {
        IWorkbenchPage page = editor.getSite() == null ? null : editor.getSite().getPage();
        if (page == null)
        {
            return;
        }
        page.addPartListener(new IPartListener2()
        {
            @Override
            public void partClosed(IWorkbenchPartReference partRef)
            {
                if (partRef.getPart(false) == editor)
                {
                    page.removePartListener(this);
                    if (!context.isDisposed())
                    {
                        context.dispose();
                    }
                    forget(editor, context);
                }
            }
        });
    }

    /**
     * The editing context of one project editor.
     */
    private static final class ProjectEditorEditingContext
        extends AbstractSettingsEditingContext
    {
        private final IProjectEditor editor;

        private final ProjectEditorContextProvider provider;

        ProjectEditorEditingContext(IProjectEditor editor, ProjectEditorContextProvider provider)
        {
            this.editor = editor;
            this.provider = provider;
        }

        @Override
        public IProject getProject()
        {
            return editor.getProject();
        }

        @Override
        public Object getContext()
        {
            return editor;
        }

        @Override
        public void markDirty()
        {
            super.markDirty();
            refreshEditor();
        }

        @Override
        public void setDirty(boolean isDirty)
        {
            super.setDirty(isDirty);
            refreshEditor();
        }

        @Override
        public void dispose()
        {
            super.dispose();
            provider.forget(editor, this);
        }

        /**
         * Lets the editor show the dirty state after the current change is over.
         */
        private void refreshEditor()
        {
            Display display = Display.getDefault();
            if (display == null || display.isDisposed())
            {
                return;
            }
            display.asyncExec(() -> {
                if (!isDisposed())
                {
                    editor.refreshDirty();
                }
            });
        }
    }
}
