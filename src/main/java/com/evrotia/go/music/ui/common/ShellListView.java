package com.evrotia.go.music.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLListView;

/**
 * The list of the app's GL screens. It shows a ListAdapterBase: every time the adapter is set or
 * reports a change, the rows are asked for again, and the row each position showed before is
 * offered back to the adapter through its viewCache, so unchanged rows are reused; rows no longer
 * needed go to the adapter's recycleView.
 */
public class ShellListView extends GLListView {

    protected ListAdapterBase currentAdapter;

    public ShellListView(Context context) {
        super(context);
    }

    public ShellListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListAdapter(ListAdapterBase adapter) {
        if (currentAdapter != null && currentAdapter != adapter) {
            currentAdapter.viewCache.recycleAll(currentAdapter);
        }
        currentAdapter = adapter;
        setAdapter(adapter);
    }

    public ListAdapterBase getListAdapter() {
        return currentAdapter;
    }

    @Override
    protected void layoutChildren() {
        ListAdapterBase adapter = currentAdapter;
        if (adapter != null) {
            adapter.viewCache.moveShownToCache();
        }
        super.layoutChildren();
        if (adapter != null) {
            adapter.viewCache.recycleCached(adapter);
        }
    }

    @Override
    public void cleanup() {
        doCleanup();
        super.cleanup();
    }

    /**
     * Releases the adapter; subclasses drop their own registrations here too.
     */
    protected void doCleanup() {
        if (currentAdapter != null) {
            currentAdapter.viewCache.recycleAll(currentAdapter);
            currentAdapter = null;
        }
        setAdapter(null);
    }

    /**
     * Rows of a ShellListView. Subclasses make rows as GL views; viewCache holds, while the rows
     * are asked for again, the row each position showed before.
     */
    public static abstract class ListAdapterBase extends BaseAdapter {

        protected final ViewCache viewCache = new ViewCache();

        public ListAdapterBase() {
        }

        public abstract GLView getView(int position, GLView convertView, GLViewGroup parent);

        /**
         * A row that the list no longer shows; it may be kept for a later getView.
         */
        public void recycleView(GLView view) {
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            GLView view = getView(position, (GLView) convertView, (GLViewGroup) parent);
            viewCache.markShown(position, view);
            return view;
        }
    }

    /**
     * The rows an adapter's list shows, by position, and while the list asks for its rows again,
     * the rows it showed before.
     */
    public static class ViewCache {

        private SparseArray<GLView> shown = new SparseArray<GLView>();
        private SparseArray<GLView> cached = new SparseArray<GLView>();

        /**
         * The row this position showed before, taken out of the cache; null if there is none.
         */
        public GLView getCachedView(int position) {
            GLView view = cached.get(position);
            if (view != null) {
                cached.remove(position);
            }
            return view;
        }

        void markShown(int position, GLView view) {
            if (view != null) {
                shown.put(position, view);
            }
        }

        void moveShownToCache() {
            cached = shown;
            shown = new SparseArray<GLView>();
        }

        void recycleCached(ListAdapterBase adapter) {
            for (int i = 0; i < cached.size(); i++) {
                GLView view = cached.valueAt(i);
                if (view.getParent() == null) {
                    adapter.recycleView(view);
                }
            }
            cached.clear();
        }

        void recycleAll(ListAdapterBase adapter) {
            recycleCached(adapter);
            for (int i = 0; i < shown.size(); i++) {
                adapter.recycleView(shown.valueAt(i));
            }
            shown.clear();
        }
    }
}
