package com.galvolin.free.widgets;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolin.free.R;
import com.galvolin.free.model.TalkingContact;

public class ExpandableRowViewHelper {

    /**
     * An opened row shows the contact's address above its edit and delete buttons.
     */
    public void configureExpandableRowView(boolean expand, TalkingContact contact, LinearLayout layout) {
        if (expand) {
            TextView address = (TextView) layout.findViewById(R.id.contactAddress);
            address.setText(contact.getAddress());
        }
    }
}
