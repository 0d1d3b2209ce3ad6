/*
 * Reads the contacts of the user a token belongs to through the GData contacts feed and turns them
 * into GoogleContact objects. readGoogleContacts fetches one feed with the token and passes its
 * entries to convertEntriesToContactsList, which appends to the caller's list in place. Only
 * entries with a usable first email are kept, and the list is sorted by name at the end.
 */
package com.galvolin.free.googlecontacts;

import com.google.gdata.client.contacts.ContactsService;
import com.google.gdata.data.contacts.ContactEntry;
import com.google.gdata.data.contacts.ContactFeed;
import com.google.gdata.data.extensions.Email;
import com.galvolin.free.model.GoogleContact;
import com.galvolin.free.model.StringHelper;

import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoogleContactsApiHelper {
    /**
     * Name given to ContactsService to identify this client.
     */
    public static final String TALKING_MAIL_APP = "Talking Mail";

    /**
     * The default path selects the token owner's contacts, and max-results caps one response at
     * 3000 entries.
     */
    public static final String GET_ALL_CONTACTS_URL = "https://www.google.com/m8/feeds/contacts/default/full?max-results=3000";

    /**
     * Every failure is swallowed, so the caller gets an empty or partly filled list instead of an
     * exception. The request asks for at most 3000 entries.
     */
    public void readGoogleContacts(String userToken, List<GoogleContact> listContacts){
        ContactsService contacts = new ContactsService(TALKING_MAIL_APP);
        contacts.setUserToken(userToken);
        try {
            URL feedUrl = new URL(GET_ALL_CONTACTS_URL);
            ContactFeed resultFeed = contacts.getFeed(feedUrl, ContactFeed.class);
            List<ContactEntry> listGoogleContactsEntries = resultFeed.getEntries();

            if(listGoogleContactsEntries != null && listGoogleContactsEntries.size() > 0)
                convertEntriesToContactsList(listGoogleContactsEntries, listContacts);
        }
        catch (Exception ex) {
            // do nothing, return empty list.
        }
    }

    /**
     * Appends rather than clears, so entries already in listContacts stay and are sorted together
     * with the new ones. An exception anywhere stops the loop, keeps the entries added so far and
     * skips the sort.
     */
    private void convertEntriesToContactsList(List<ContactEntry> listGoogleContactsEntries, List<GoogleContact> listContacts){
        try {
            for (int i = 0; i < listGoogleContactsEntries.size(); i++) {
                ContactEntry contactEntry = listGoogleContactsEntries.get(i);

                final String contactName = contactEntry.getTitle().getPlainText();
                // Only the first email address of each contact is used, and contacts with none are
                // skipped.
                if(contactEntry.getEmailAddresses().size() > 0) {
                    Email primaryMail = contactEntry.getEmailAddresses().get(0);
                    String contactEmailAddress = primaryMail.getAddress();

                    // indexOf("@") > 0 needs at least one character before the first '@', so an
                    // address that starts with '@' or lacks one is dropped. If the name is empty,
                    // the text before that '@' becomes the name: with '@' at index 3, the first
                    // three characters.
                    if(StringHelper.isNotEmpty(contactEmailAddress) && contactEmailAddress.indexOf("@") > 0) {
                        String nameToUse = contactName;

                        // Some users may have contacts without a name,
                        // So lets take from the email address the user name at least
                        if (StringHelper.isEmpty(contactName))
                            nameToUse = contactEmailAddress.substring(0, contactEmailAddress.indexOf("@"));

                        GoogleContact newContact = new GoogleContact();
                        newContact.setName(nameToUse);
                        newContact.setEmail(contactEmailAddress);
                        listContacts.add(newContact);
                    }
                }
            }

            // Case-insensitive order by name, applied to the whole list including any entries the
            // caller had already put in.
            Collections.sort(listContacts, new Comparator<GoogleContact>() {
                @Override
                public int compare(GoogleContact o1, GoogleContact o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
        }
        catch (Exception ex){
            // do nothing, return partial list or empty.
        }
    }
}
