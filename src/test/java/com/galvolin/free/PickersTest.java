/*
 * Robolectric tests for the Google contacts picker and the groups picker. Contacts come from a
 * temporary text file served by a stub server, one "name;address;address" line per entry. Pickers
 * are opened from MainActivity's menu, and their results are passed back to it by hand with
 * returnResult, because Robolectric does not return them on its own. The helpers wait for the
 * contacts to load, type into the visible SearchView, press the visible action item, confirm the
 * latest dialog and read the row texts. All of them idle the main looper, so the list reflects
 * each step before it is checked.
 */
package com.galvolin.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolin.free.googlecontacts.FragmentSelectFromGoogleContacts;
import com.galvolin.free.googlecontacts.SelectFromGoogleContactsActivity;
import com.galvolin.free.groups.SelectFromGroupsActivity;
import com.galvolin.free.model.Group;
import com.galvolin.free.model.GroupBusiness;
import com.galvolin.free.model.TalkingContact;
import com.galvolin.free.model.TalkingContactBusiness;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ContactsStubServer;
import stubserver.HostRouting;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAccountManagerByFeatures.class)
public class PickersTest {
    /**
     * Gives each test a fresh directory for the contacts file; it is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void addFromGoogleListsFiltersOpensEditorAndStoresSeveral() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account("ann@gmail.com", "com.google");
        // The picker needs a Google-type account to load contacts for.
        shadowOf(accounts).addAccount(account);
        File file = folder.newFile("contacts.txt");
        // The test expects the row without a name to show as "bob", and no rows for the line
        // without an address or the one whose address has nothing before the "@".
        Files.write(file.toPath(), Arrays.asList("Zoe Adams;zoe@example.com;zoe@work.com",
                ";bob@example.com", "Carl Nomail", "ann Lee;ann@example.com", "Bad;@bad.com"));
        ContactsStubServer server = new ContactsStubServer(file);
        // Sends requests for this host to the stub server's port, so the picker loads the file
        // above.
        HostRouting.route("www.google.com", server.getPort());
        TalkingContact stored = new TalkingContact();
        stored.setName("Zoe");
        stored.setAddress("zoe@example.com");
        // Storing Zoe's address beforehand lets the later multi-add show that a known address is
        // skipped and keeps the name "Zoe".
        new TalkingContactBusiness().insertOrUpdate(stored, RuntimeEnvironment.getApplication());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity picker = openGooglePicker(main, account);
        ListView list = picker.findViewById(R.id.listContacts);
        // Rows are sorted without regard to case: "ann Lee", "bob", then "Zoe Adams".
        assertEquals(Arrays.asList("ann Lee", "bob", "Zoe Adams"), texts(list, R.id.contactName));
        // A contact with several addresses shows its first one.
        assertEquals("zoe@example.com", texts(list, R.id.contactAddress).get(2));

        // Search ignores case, and the matching part of the first row's address carries exactly
        // one underline span.
        search(picker, "EXAMPLE.c");
        TextView name = list.getChildAt(0).findViewById(R.id.contactAddress);
        assertEquals(1, ((Spanned) name.getText()).getSpans(0, 20, UnderlineSpan.class).length);
        // When nothing matches, the empty text quotes the query.
        search(picker, "xyz");
        assertEquals("No Google contacts match \"xyz\".",
                ((TextView) picker.findViewById(R.id.contactsEmpty)).getText().toString());
        // Clearing the search restores all three rows, so the indexes below again mean ann, bob
        // and Zoe.
        search(picker, "");

        // one tap: the editor opens with the contact
        list.performItemClick(list.getChildAt(1), 1, 0);
        returnResult(main, picker);
        // returnResult has already taken the picker's entry, so the next started activity is the
        // editor.
        Intent editor = shadowOf(main).getNextStartedActivityForResult().intent;
        TalkingContact dto = editor.getParcelableExtra("CONTACT_DTO");
        assertEquals("bob", dto.getName());
        assertEquals("bob@example.com", dto.getAddress());

        // several: new ones are stored, a stored address is skipped
        picker = openGooglePicker(main, account);
        list = picker.findViewById(R.id.listContacts);
        // Checks all three rows, including Zoe, whose address is already stored.
        for (int i = 0; i < 3; i++)
            list.setItemChecked(i, true);
        clickAction(picker, R.id.create_multiples_contact_ok);
        returnResult(main, picker);
        TalkingContactBusiness business = new TalkingContactBusiness();
        assertEquals("ann Lee", business.findByAddress("ann@example.com", main).getName());
        assertEquals("bob", business.findByAddress("bob@example.com", main).getName());
        // Zoe keeps the stored name instead of "Zoe Adams", so the stored address was not
        // overwritten.
        assertEquals("Zoe", business.findByAddress("zoe@example.com", main).getName());
        server.stop();
    }

    @Test
    public void googlePickerLoadsAfterAnEarlySearchAndAfterLeavingTheScreen() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account("ann@gmail.com", "com.google");
        shadowOf(accounts).addAccount(account);
        // A token is set up front because the picker here is not opened through the helper that
        // supplies one.
        accounts.setAuthToken(account, "cp", "token");
        File file = folder.newFile("contacts.txt");
        Files.write(file.toPath(), Arrays.asList("Zoe Adams;zoe@example.com", "Bob;bob@work.com"));
        ContactsStubServer server = new ContactsStubServer(file);
        HostRouting.route("www.google.com", server.getPort());

        // typed and left before the contacts have come
        ActivityController<SelectFromGoogleContactsActivity> picker =
                Robolectric.buildActivity(SelectFromGoogleContactsActivity.class).create().start();
        ((FragmentSelectFromGoogleContacts) picker.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).onQueryTextChange("work");
        // Leaving the screen while the load is still pending.
        picker.stop();
        // A new token for the reload, since the app invalidates each token it reads.
        accounts.setAuthToken(account, "cp", "token2");
        // On return the query "work" must still apply, so only Bob, whose address contains it,
        // remains.
        picker.restart().start().resume().visible();
        ListView list = awaitContacts(picker.get());
        assertEquals(Arrays.asList("Bob"), texts(list, R.id.contactName));
        server.stop();
    }

    @Test
    public void groupsPickerFiltersDeletesCleansAndReturnsNames() {
        GroupBusiness groups = new GroupBusiness();
        for (String name : new String[]{"Work", "family", "Friends", "Zumba club"}) {
            Group group = new Group();
            group.setName(name);
            groups.insertIfNotExist(group, RuntimeEnvironment.getApplication());
        }
        Activity picker = Robolectric.buildActivity(SelectFromGroupsActivity.class).setup().get();
        idle();
        ListView list = picker.findViewById(R.id.listGroups);
        // Sorted without regard to case, as the contacts are.
        assertEquals(Arrays.asList("family", "Friends", "Work", "Zumba club"), texts(list, R.id.groupName));
        // Matching ignores case, as "Friends" matches "f"; "Work" and "Zumba club" contain no "f".
        search(picker, "f");
        assertEquals(Arrays.asList("family", "Friends"), texts(list, R.id.groupName));
        search(picker, "xyz");
        assertEquals("No groups match \"xyz\".",
                ((TextView) picker.findViewById(R.id.groupsEmpty)).getText().toString());
        search(picker, "");

        // Runs main-looper tasks due within the next second, so anything the list has delayed is
        // done before the delete tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the search cleared, row 2 is "Work".
        list.getChildAt(2).findViewById(R.id.deleteGroup).performClick();
        confirm();
        assertEquals(Arrays.asList("family", "Friends", "Zumba club"), texts(list, R.id.groupName));
        assertEquals(3, groups.findGroups().size());

        list.setItemChecked(0, true);
        // After the delete, rows 0 and 2 are "family" and "Zumba club".
        list.setItemChecked(2, true);
        clickAction(picker, R.id.create_multiples_group_ok);
        assertEquals(Arrays.asList("family", "Zumba club"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("GROUPS_NAMES"));

        picker = Robolectric.buildActivity(SelectFromGroupsActivity.class).setup().get();
        // A fresh picker, so no rows are checked when the clean action runs.
        shadowOf(picker).clickMenuItem(R.id.action_clean_groups);
        confirm();
        assertTrue(groups.findGroups().isEmpty());
        // An empty store shows a text of its own, not the no-match text.
        assertEquals("There are no groups.",
                ((TextView) picker.findViewById(R.id.groupsEmpty)).getText().toString());
    }

    /**
     * Opens the Google picker from main's menu and returns it once loaded. It uses peek rather
     * than get, so returnResult can later take the same start entry off main. The nanoTime suffix
     * makes each token unique.
     */
    private static Activity openGooglePicker(MainActivity main, Account account) throws InterruptedException {
        // the app invalidates each token it reads; Robolectric has no authenticator to issue the next
        AccountManager.get(main).setAuthToken(account, "cp", "token-" + System.nanoTime());
        shadowOf(main).clickMenuItem(R.id.add_contact_from_google);
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(SelectFromGoogleContactsActivity.class.getName(), started.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(SelectFromGoogleContactsActivity.class, started).setup().get();
        awaitContacts(picker);
        return picker;
    }

    private static ListView awaitContacts(Activity picker) throws InterruptedException {
        ListView list = picker.findViewById(R.id.listContacts);
        // Each round sleeps 50 ms and then idles, so a result posted to the main looper is
        // delivered. After 200 rounds, about ten seconds, the list is returned even without an
        // adapter, and the caller's checks then fail.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return list;
    }

    private static void returnResult(MainActivity main, Activity picker) {
        // The picker must have ended itself before its result is passed on.
        assertTrue(picker.isFinishing());
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // Hands the picker's result code and intent to main as if the platform had returned them.
        shadowOf(main).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static void search(Activity activity, String query) {
        // Changes the text without submitting; the list is expected to filter on the change alone.
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery(query, false);
        idle();
    }

    private static void clickAction(Activity activity, int itemId) {
        idle();
        ActionMenuItemView item = find(activity.getWindow().getDecorView(), ActionMenuItemView.class);
        // Fails if the first visible action item is a different one than expected.
        assertEquals(itemId, item.getItemData().getItemId());
        item.performClick();
        idle();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Returns only the rows currently laid out, and an empty list when the list view is hidden,
     * for example behind its empty text.
     */
    private static java.util.List<String> texts(ListView list, int id) {
        idle();
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount() && list.isShown(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /**
     * Depth-first search that checks a view before its children and returns the first visible
     * instance of the type, or null. Hidden instances are passed over.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown())
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
