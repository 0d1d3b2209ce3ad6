/*
 * Lists stored messages with address, subject, body and time, and reloads them from
 * MessagesBusiness on every change of the search field. Each reload builds a new ArrayAdapter over
 * the matching messages, and the ListView shows the noMessages view when that list is empty. The
 * same date pattern is given to the search and used for each row's time text.
 */
package com.galvolin.free.seechat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolin.free.R;
import com.galvolin.free.model.DateTimeHelper;
import com.galvolin.free.model.Message;
import com.galvolin.free.model.MessagesBusiness;

import java.util.List;
import java.util.TimeZone;

/**
 * The stored spoken messages, newest first, filtered by the search field.
 */
public class SeeChatActivity extends AppCompatActivity {

    /**
     * Two-digit day and month, four-digit year, then 24-hour hours and minutes, all zero-padded.
     */
    private static final String TIME_FORMAT = "dd/MM/yyyy HH:mm";

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_chat);

        list = (ListView) findViewById(R.id.messagesList);
        // The ListView shows this in place of the rows whenever the adapter is empty, for example
        // after a search that matches nothing.
        list.setEmptyView(findViewById(R.id.noMessages));
        ((EditText) findViewById(R.id.searchMessages)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit, so each keystroke queries storage again and replaces the
            // whole adapter.
            public void afterTextChanged(Editable s) {
                showMessages(s.toString());
            }
        });
        // A null filter fills the list before any search text is typed.
        showMessages(null);
    }

    private void showMessages(String filter) {
        List<Message> messages = new MessagesBusiness().findMessagesMatching(filter, this, TIME_FORMAT);
        final DateTimeHelper dateTimeHelper = new DateTimeHelper();
        list.setAdapter(new ArrayAdapter<Message>(this, R.layout.message_row, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one; otherwise inflates message_row
                // without attaching it, because the ListView attaches rows itself.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.message_row, parent, false);
                Message message = getItem(position);
                ((TextView) row.findViewById(R.id.messageAddress)).setText(message.getAddress());
                ((TextView) row.findViewById(R.id.messageSubject)).setText(message.getSubject());
                ((TextView) row.findViewById(R.id.messageBody)).setText(message.getBody());
                // The stored date-time carries no zone, so it is read as local time before
                // formatting.
                long millis = message.getDate().getMilliseconds(TimeZone.getDefault());
                ((TextView) row.findViewById(R.id.messageTime)).setText(dateTimeHelper.calculateDateText(getContext(), millis, TIME_FORMAT));
                return row;
            }
        });
    }
}
