/*
 * Robolectric tests of the contacts and messages screens, driven through MainActivity and the
 * screens it starts, plus direct queries on TalkingContactBusiness. Most tests first store an
 * account and granted access, so MainActivity opens on the contacts layout; they then act through
 * clicks, searches and menu items and check both the views and what was stored. Robolectric does
 * not launch started activities, so each test reads the started intent and builds that activity
 * itself. Results are handed back with receiveResult between pause and resume, and the main looper
 * is drained after actions whose effects are posted.
 */
package com.galvolin.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolin.free.account.SelectMailAccountActivity;
import com.galvolin.free.account.VerifyCanReadMailActivity;
import com.galvolin.free.createtalkingcontact.CreateTalkingContactActivity;
import com.galvolin.free.model.Message;
import com.galvolin.free.model.MessagesBusiness;
import com.galvolin.free.model.TalkingContact;
import com.galvolin.free.model.TalkingContactBusiness;
import com.galvolin.free.preferences.PreferencesHelper;
import com.galvolin.free.seechat.SeeChatActivity;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * The application shared by preferences, the contact store and the account manager in every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final TalkingContactBusiness business = new TalkingContactBusiness();

    @Test
    public void withoutAccountPickingOneLeadsToAccessCheck() {
        // One account is added to the shadow AccountManager so the picker list has a row. No
        // account or access is stored yet, so MainActivity shows its no-account layout.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.com", "com.google"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(main.findViewById(R.id.layoutWithoutMailAccount).isShown());
        assertFalse(main.findViewById(R.id.layoutWithMailAccount).isShown());

        main.findViewById(R.id.select_mail_account_button).performClick();
        // The picker is built from the intent MainActivity started, since Robolectric does not
        // start it.
        Activity select = Robolectric.buildActivity(SelectMailAccountActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView accounts = select.findViewById(R.id.accountsList);
        // Rows are laid out only once the looper runs; before that, getChildAt(0) would be null.
        idle();
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        // Picking a row finishes the picker and stores the chosen address as the mail account.
        assertTrue(select.isFinishing());
        assertEquals("ann@gmail.com", PreferencesHelper.readPreferences(app).getMailAccount());

        // The pause and resume cycle is expected to pick up the new account and show the dialog
        // confirmed next, which leads to the mail-access check screen.
        controller.pause().resume();
        confirm();
        assertEquals(VerifyCanReadMailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void speakModeIsSavedAndShowsTextOrList() {
        MainActivity main = start();
        // Each radio button writes its mode at once and changes the texts shown beneath it.
        main.findViewById(R.id.radioButtonSpeakNobody).performClick();
        assertEquals("NOBODY", PreferencesHelper.readPreferences(app).getPeopleSpeaking());
        assertEquals("Nobody is spoken", text(main, R.id.speakIndicationTitle));
        assertFalse(main.findViewById(R.id.linearLayoutNoContacts).isShown());

        main.findViewById(R.id.radioButtonSpeakEverybody).performClick();
        assertEquals("ALL", PreferencesHelper.readPreferences(app).getPeopleSpeaking());
        assertEquals("Every new mail is read aloud, whoever sends it.", text(main, R.id.speakIndicationInfo));

        main.findViewById(R.id.radioButtonSpeakSelection).performClick();
        assertEquals("SELECTION", PreferencesHelper.readPreferences(app).getPeopleSpeaking());
        // In selection mode the indication title is hidden, and the contact list's empty text
        // shows instead.
        assertFalse(main.findViewById(R.id.speakIndicationTitle).isShown());
        assertEquals("There are no talking contacts.", text(main, R.id.noContactsMatches));
    }

    @Test
    public void listSearchesExpandsDeletesAndTogglesSpeakAloud() {
        // Three contacts: the query matches the first by name and nickname and the second only by
        // address, and does not match the third.
        store("Ann Lee", "Annie", "ann@mail.com");
        TalkingContact bob = store("Bob Stone", null, "bob@ann.org");
        store("Carl", null, "carl@mail.com");
        MainActivity main = start();
        ListView list = main.findViewById(R.id.listContacts);

        // Search ignores case: the uppercase query matches mixed-case text.
        search(main, "ANN");
        assertEquals(2, list.getCount());
        // Matched parts of the name and nickname are underlined. The second row matched only
        // through its address, so its name carries no underline.
        assertEquals(1, underlines(list.getChildAt(0), R.id.contactName));
        assertEquals(1, underlines(list.getChildAt(0), R.id.contactNickName));
        assertEquals(0, underlines(list.getChildAt(1), R.id.contactName));
        search(main, "zz");
        assertEquals("No contacts match \"zz\".", text(main, R.id.noContactsMatches));
        // Clearing the query shows all three contacts again.
        search(main, "");
        assertEquals(3, list.getCount());

        View row = list.getChildAt(0);
        // Opening the row reveals its address together with the delete and edit buttons.
        row.findViewById(R.id.expandable_toggle_button).performClick();
        assertTrue(row.findViewById(R.id.contactDelete).isShown());
        assertEquals("ann@mail.com", ((TextView) row.findViewById(R.id.contactAddress)).getText().toString());
        row.findViewById(R.id.contactDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The delete dialog's title joins the name and nickname with " - ".
        assertEquals("Ann Lee - Annie", shadowOf(dialog).getTitle().toString());
        confirm();
        assertNull(business.findByAddress("ann@mail.com", app));
        assertEquals(2, list.getCount());

        // After the deletion the former second contact is listed first. Its speak-aloud button
        // turns the flag off while the stored id stays the same, so the contact was updated rather
        // than stored anew.
        list.getChildAt(0).findViewById(R.id.contactSpeakAloud).performClick();
        assertFalse(business.findByAddress("bob@ann.org", app).isSpeakAloud());
        assertEquals(bob.getId(), business.findByAddress("bob@ann.org", app).getId());
    }

    @Test
    public void createMarksErrorsThenStoresAndEditsContact() {
        ActivityController<MainActivity> controller = startController();
        MainActivity main = controller.get();
        // This menu item starts the editor for a result, and openEditor builds the editor from
        // that intent.
        shadowOf(main).clickMenuItem(R.id.add_contact_from_scratch);
        Activity editor = openEditor(main);
        // Saving with an empty name marks the name field and stores nothing.
        shadowOf(editor).clickMenuItem(R.id.create_contact_ok);
        assertEquals("Invalid value", ((EditText) editor.findViewById(R.id.createContactName)).getError());
        ((EditText) editor.findViewById(R.id.createContactName)).setText("Dan");
        ((EditText) editor.findViewById(R.id.createContactAddress)).setText("dan@");
        shadowOf(editor).clickMenuItem(R.id.create_contact_ok);
        // An address with nothing after the at sign is rejected too, and the editor stays open.
        assertEquals("Invalid value", ((EditText) editor.findViewById(R.id.createContactAddress)).getError());
        assertFalse(editor.isFinishing());
        // An empty filter with order 0 returns every contact; the empty result shows that no
        // invalid save got through.
        assertTrue(business.findContactsMatching("", 0, app).isEmpty());

        ((EditText) editor.findViewById(R.id.createContactAddress)).setText("dan@mail.com");
        shadowOf(editor).clickMenuItem(R.id.create_contact_ok);
        // The saved contact is handed back to MainActivity, which refills the list with it.
        returnResult(controller, editor);
        ListView list = main.findViewById(R.id.listContacts);
        assertEquals("Dan", text(list.getChildAt(0), R.id.contactName));

        list.getChildAt(0).findViewById(R.id.expandable_toggle_button).performClick();
        // The row has to be opened first, because the edit button is in its expandable part; the
        // editor then opens filled with the stored values.
        list.getChildAt(0).findViewById(R.id.contactEdit).performClick();
        editor = openEditor(main);
        assertEquals("Dan", ((EditText) editor.findViewById(R.id.createContactName)).getText().toString());
        ((EditText) editor.findViewById(R.id.createContactNickname)).setText("Danny");
        shadowOf(editor).clickMenuItem(R.id.create_contact_ok);
        returnResult(controller, editor);
        // There is still exactly one stored contact, so editing changed it in place.
        List<TalkingContact> stored = business.findContactsMatching("", 0, app);
        assertEquals(1, stored.size());
        assertEquals("Danny", stored.get(0).getNickName());
        assertEquals("Danny", text(list.getChildAt(0), R.id.contactNickName));
    }

    @Test
    public void seeChatListsNewestFirstAndFilters() {
        // Two messages stored a day apart; the later one must be listed first.
        MessagesBusiness messages = new MessagesBusiness();
        messages.insert(message("ann@mail.com", "Invoice", "Pay soon", new DateTime("2024-03-01 10:00:00")));
        messages.insert(message("bob@mail.com", "Lunch", "At noon", new DateTime("2024-03-02 09:30:00")));
        MainActivity main = start();
        main.findViewById(R.id.seeChat).performClick();
        Activity chat = Robolectric.buildActivity(SeeChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = chat.findViewById(R.id.messagesList);
        idle();
        assertEquals(2, list.getCount());
        assertEquals("bob@mail.com", text(list.getChildAt(0), R.id.messageAddress));
        // The time is shown in SeeChatActivity's pattern, read in the default time zone.
        assertEquals("02/03/2024 09:30", text(list.getChildAt(0), R.id.messageTime));
        // Items can also be read through the list itself, not only through its visible rows.
        assertEquals("Pay soon", ((Message) list.getItemAtPosition(1)).getBody());

        ((EditText) chat.findViewById(R.id.searchMessages)).setText("invoice");
        // Text changes refilter through the watcher, and the lower-case query finds a subject
        // written in another case.
        idle();
        assertEquals(1, list.getCount());
        assertEquals("Invoice", text(list.getChildAt(0), R.id.messageSubject));
        ((EditText) chat.findViewById(R.id.searchMessages)).setText("xyz");
        idle();
        // A search with no match shows the empty view.
        assertTrue(chat.findViewById(R.id.noMessages).isShown());
    }

    @Test
    public void findContactsMatchingOrdersAndMatchesLiterally() {
        // Three contacts for ordering and literal matching: the names differ in case, one has no
        // nickname, and one address holds a dot.
        store("bob", "Zed", "b@mail.com");
        store("Ann", "yo", "xay@mail.com");
        store("carl", null, "x.y@mail.com");
        // A null filter with order 0 returns everyone, listed by name.
        assertEquals("[Ann, bob, carl]", names(business.findContactsMatching(null, 0, app)));
        // A filter of one space still returns all three. Order 1 gives carl, Ann, bob, which
        // matches ordering by nickname ignoring case with a missing nickname first: none, yo, Zed.
        assertEquals("[carl, Ann, bob]", names(business.findContactsMatching(" ", 1, app)));
        // Only the dotted address matches, so the dot is matched literally; as a wildcard it would
        // also match xay. Case is ignored here as well.
        assertEquals("[carl]", names(business.findContactsMatching("X.Y", 0, app)));
        // The filter also searches nicknames, ignoring case.
        assertEquals("[bob]", names(business.findContactsMatching("zE", 0, app)));
        // Lookup by address ignores case too.
        assertEquals("carl", business.findByAddress("X.Y@Mail.com", app).getName());
    }

    private MainActivity start() {
        return startController().get();
    }

    private ActivityController<MainActivity> startController() {
        // Account and granted access are written before setup, so MainActivity opens on the
        // contacts layout.
        PreferencesHelper.writeMailAccount(app, "ann@gmail.com");
        PreferencesHelper.writeAllowedAccess(app, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    private TalkingContact store(String name, String nick, String address) {
        TalkingContact contact = new TalkingContact();
        contact.setName(name);
        contact.setNickName(nick);
        contact.setAddress(address);
        // insertOrUpdate leaves the id on this object, which the speak-aloud check later compares
        // with the stored one.
        business.insertOrUpdate(contact, app);
        return contact;
    }

    private static Message message(String address, String subject, String body, DateTime date) {
        Message message = new Message();
        message.setAddress(address);
        message.setSubject(subject);
        message.setBody(body);
        message.setDate(date);
        return message;
    }

    private static String names(List<TalkingContact> contacts) {
        List<String> names = new ArrayList<>();
        for (TalkingContact contact : contacts)
            names.add(contact.getName());
        return names.toString();
    }

    private static Activity openEditor(MainActivity main) {
        // Peeking leaves the intent queued, so returnResult can still take it with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(CreateTalkingContactActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CreateTalkingContactActivity.class, intent).setup().get();
    }

    private static void returnResult(ActivityController<MainActivity> controller, Activity editor) {
        assertTrue(editor.isFinishing());
        MainActivity main = controller.get();
        // The result is delivered while paused and followed by resume, matching Android's order of
        // onActivityResult before onResume.
        controller.pause();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        controller.resume();
        idle();
    }

    private static void search(Activity activity, String query) {
        ((SearchView) activity.findViewById(R.id.search)).setQuery(query, false);
        idle();
    }

    private static int underlines(View row, int id) {
        CharSequence text = ((TextView) row.findViewById(id)).getText();
        // Text that is not Spanned has no spans, so it counts as zero underlines.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), UnderlineSpan.class).length : 0;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches from the window's root view, so any view of the activity is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void confirm() {
        // Presses the positive button of the most recent dialog, whichever screen showed it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as list layout and adapter updates.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
