/*
 * Fixes the toggle and expandable views as the views with ids expandable_toggle_button and
 * expandable, looked up inside each row.
 */
package com.galvolin.free.widgets;

import android.view.View;
import android.widget.ListAdapter;

import com.galvolin.free.R;

/**
 * Rows toggle with the view expandable_toggle_button and open the view expandable.
 */
public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

    public SlideExpandableListAdapter(ListAdapter wrapped) {
        super(wrapped);
    }

    @Override
    public View getToggleButton(View parent) {
        return parent.findViewById(R.id.expandable_toggle_button);
    }

    @Override
    public View getExpandableView(View parent) {
        return parent.findViewById(R.id.expandable);
    }
}
