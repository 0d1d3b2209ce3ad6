/*
 * ListView that wraps any adapter it is given in a SlideExpandableListAdapter. For each bound row,
 * it attaches click listeners to the buttons registered with setItemActionListener. getAdapter
 * returns the wrapper, not the adapter that was passed in.
 */
package com.galvolin.free.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows expand when tapped, reporting clicks on chosen buttons of a row.
 */
public class ActionSlideExpandableListView extends ListView {

    public interface OnActionClickListener {
        void onClick(View itemView, View clickedView, int position);
    }

    private SlideExpandableListAdapter adapter;
    private OnActionClickListener actionListener;
    private int[] buttonIds;

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Listeners are attached only in getView, so rows already bound keep their old listeners until
     * they are bound again.
     */
    public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
        this.actionListener = listener;
        this.buttonIds = buttonIds;
    }

    @Override
    public void setAdapter(ListAdapter wrapped) {
        adapter = new SlideExpandableListAdapter(wrapped) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                if (actionListener != null) {
                    // Each id must exist in the row layout, or findViewById returns null and this
                    // throws. The reported position is the one this row was bound at.
                    for (int id : buttonIds)
                        row.findViewById(id).setOnClickListener(v -> actionListener.onClick(row, v, position));
                }
                return row;
            }
        };
        super.setAdapter(adapter);
    }

    @Override
    public SlideExpandableListAdapter getAdapter() {
        return adapter;
    }
}
