/*
 * Decorator over another ListAdapter that passes count, items and ids straight through and adds
 * one expandable region per row. Subclasses say where a row's toggle and expandable views are.
 * getView shows or hides the expandable view according to openPosition, and a toggle click closes
 * the open view, then opens the tapped one unless it was the one just closed. The open row is
 * tracked both as a view and as a position because rows are recycled.
 */
package com.galvolin.free.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter so that tapping a row's toggle view shows or hides the row's expandable
 * view. One row is open at a time; opening another closes it.
 */
public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter {

    public interface OnItemExpandCollapseListener {
        void onExpand(View itemView, int position);

        void onCollapse(View itemView, int position);
    }

    private final ListAdapter wrapped;
    private OnItemExpandCollapseListener listener;
    /**
     * The expandable view currently shown, or null. It is paired with openPosition, which is -1
     * when no row is open.
     */
    private View openView;
    private int openPosition = -1;

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    public abstract View getToggleButton(View parent);

    public abstract View getExpandableView(View parent);

    public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = wrapped.getView(position, convertView, parent);
        final View expandable = getExpandableView(row);
        // A recycled row may be the open one's old view.
        if (expandable == openView && position != openPosition)
            openView = null;
        // Set on every bind, because a recycled view keeps whatever visibility its previous row
        // had.
        expandable.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
        getToggleButton(row).setOnClickListener(v -> {
            if (openView != null) {
                openView.setVisibility(View.GONE);
                if (listener != null)
                    listener.onCollapse(openView, openPosition);
            }
            // Tapping the open row's own toggle closes it and leaves no row open.
            if (expandable == openView) {
                openView = null;
                openPosition = -1;
            } else {
                openView = expandable;
                openPosition = position;
                expandable.setVisibility(View.VISIBLE);
                if (listener != null)
                    listener.onExpand(expandable, position);
            }
        });
        return row;
    }
}
