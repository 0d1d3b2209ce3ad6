/*
 * Creates CreateTalkingContactFragment once, filling its argument bundle with the contact passed
 * in the intent and an ads setting. It adds the fragment as the whole content view.
 */
package com.galvolin.free.createtalkingcontact;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galvolin.free.model.TalkingContact;

/**
 * Hosts CreateTalkingContactFragment with the intent's CONTACT_DTO as its arguments.
 */
public class CreateTalkingContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment with its saved arguments, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            CreateTalkingContactFragment fragment = new CreateTalkingContactFragment();
            TalkingContact contact = getIntent().getParcelableExtra(TalkingContact.CONTACT_DTO);
            Bundle args = new Bundle();
            fragment.copyContactToBundle(contact, args);
            fragment.copyAddsConfigToBundle(true, args);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
