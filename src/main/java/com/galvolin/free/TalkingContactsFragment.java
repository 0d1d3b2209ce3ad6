/*
 * Shows the user's list of contacts whose incoming mail may be read aloud, with a radio group for
 * the speaking mode (nobody, a selection, or everybody), a quiet-time banner, a mail-account
 * prompt and ads. onResume reads preferences and the stored sort order and registers a local
 * quiet-time receiver, which onPause unregisters. It then shows the no-account layout, asks for
 * mail-read permission, or calls refreshMainView. refreshMainView re-reads preferences, syncs the
 * radio group and quiet text, queries contacts with the current search and order, picks the
 * visible layout and rebuilds the adapter. Contact actions go through a dispatcher helper that
 * shares this fragment's business object, and most of them also try to show an interstitial ad.
 */
package com.galvolin.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvolin.free.account.SelectMailAccountHelper;
import com.galvolin.free.account.VerifyCanReadMailActivity;
import com.galvolin.free.adds.AdsLogic;
import com.galvolin.free.model.GoogleContact;
import com.galvolin.free.model.StringHelper;
import com.galvolin.free.model.TalkingContact;
import com.galvolin.free.model.TalkingContactBusiness;
import com.galvolin.free.model.TalkingContactsOrderHelper;
import com.galvolin.free.model.ToastHelper;
import com.galvolin.free.preferences.PreferencesDto;
import com.galvolin.free.preferences.PreferencesHelper;
import com.galvolin.free.quiettime.QuietScheduleHelper;
import com.galvolin.free.widgets.AbstractSlideExpandableListAdapter;
import com.galvolin.free.widgets.ActionSlideExpandableListView;
import com.galvolin.free.widgets.ExpandableRowViewHelper;
import com.galvolin.free.widgets.SlideExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as listener for row expansion, row action buttons, search, the speaking-mode
 * radio group, the per-row speak button, plain button clicks and quiet-time broadcasts, so every
 * UI callback lands in this fragment.
 */
public class TalkingContactsFragment extends Fragment implements AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener, ActionSlideExpandableListView.OnActionClickListener,
        SearchView.OnQueryTextListener, RadioGroup.OnCheckedChangeListener, TalkingContactAdapter.TalkingContactRowCustomButtonListener, View.OnClickListener, QuietTimeChangeMessageReceiver.QuietTimeChangesListener {

    /**
     * Built at field initialisation with this fragment; onCreate hands it the same business
     * instance the fragment uses, so both read and write contacts through one object.
     */
    private TalkingContactsActionsDispatcherHelper dispatcherHelper = new TalkingContactsActionsDispatcherHelper(this);
    /**
     * Stays null until onCreateOptionsMenu runs; showActionBarSelectionMenu does nothing while it
     * is null, and onCreateOptionsMenu applies the visibility again from preferences.
     */
    private Menu topMenu;
    private ActionSlideExpandableListView listContacts;
    private TextView textNoContactsMatches;
    private LinearLayout layoutListContacts, layoutNoContacts, layoutNoContactsClickPlus, layoutNoSelectionMode, layoutWithMailAccount, layoutWithoutMailAccount;
    private RadioGroup radioGroupSpeak;
    private TextView  speakIndicationTitle, speakIndicationInfo, textQuietPeriod;
    private ImageButton imageButtonSeeChat;
    private Button buttonSelectMailAccount;
    /**
     * Null until the user types in the search view; passed unchanged to the contact query and the
     * adapter, and its emptiness picks the "no match" message over the "no contacts" one.
     */
    private String searchQuery;
    private TalkingContactAdapter contactsAdapter;
    private TalkingContactBusiness business;
    private PreferencesDto preferences;
    private AdsLogic adsLogic;
    /**
     * One receiver instance, registered in onResume and unregistered in onPause, so quiet-time
     * changes are handled only while the fragment is resumed.
     */
    private QuietTimeChangeMessageReceiver messageReceiver = new QuietTimeChangeMessageReceiver();
    /**
     * Sort option for the contact query; 0 until onResume loads the stored value, and
     * performSortRemindersAction replaces it.
     */
    private int orderContacts = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag onCreateOptionsMenu is never called and the add and search items never
        // appear.
        setHasOptionsMenu(true);
        // The business object must exist before onResume, because refreshMainView queries it and
        // the dispatcher uses it for deletes and creates.
        business = new TalkingContactBusiness();
        dispatcherHelper.setBusiness(business);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Preferences are read again on every resume so that an account chosen or a permission
            // granted on another screen is seen on return.
            this.preferences = PreferencesHelper.readPreferences(this.getActivity());

            TalkingContactsOrderHelper orderHelper = new TalkingContactsOrderHelper();
            orderContacts = orderHelper.getStoreSortContactsOption(this.getActivity());

            registerMessageReceiver();

            // With no mail account only the account-selection layout is shown, and refreshMainView
            // is not called in this branch.
            if (preferences.getMailAccount() == null) {
                layoutWithMailAccount.setVisibility(View.GONE);
                layoutWithoutMailAccount.setVisibility(View.VISIBLE);
            } else {
                // Returns true when mail access is not yet allowed; in that case it has already
                // opened the permission dialog, so the layouts are left unchanged.
                boolean doesNotHavePermit = verifyPermitToReadMailsAndAskForIt();

                if(doesNotHavePermit)
                {

                    //wait until user goes to permit screen, the view is
                    //refreshed on the next resume
                }
                else {
                    layoutWithMailAccount.setVisibility(View.VISIBLE);
                    layoutWithoutMailAccount.setVisibility(View.GONE);

                    refreshMainView();
                }
            }

            // The local variable shadows the field, but getAdsLogic returns that same field.
            AdsLogic adsLogic = getAdsLogic();
            adsLogic.resumeAdd();

        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Mirrors the registration in onResume so the receiver is never left registered while
            // paused.
            unRegisterMessageReceiver();

            AdsLogic adsLogic = getAdsLogic();
            adsLogic.pauseAdd();

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            AdsLogic adsLogic = getAdsLogic();
            adsLogic.destroyAdd();

        } catch (Exception e) {
        }
    }

    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {

        // The search item's action view is a SearchView whose query callbacks come back to this
        // fragment, which refreshes the list on each change.
        inflater.inflate(R.menu.fragment_contacts_actions, menu);

        MenuItem action_search = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) action_search.getActionView();
        searchView.setOnQueryTextListener(this);

        topMenu = menu;

        // The add and search items are visible only in SELECTION mode, matching what
        // configureInitialMessageOrList sets on each refresh; compareTo needs an exact,
        // case-sensitive match.
        boolean show = false;
        String option = this.preferences.getPeopleSpeaking();
        if ("SELECTION".compareTo(option) == 0) {
            show = true;
        }

        showActionBarSelectionMenu(show);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    /**
     * Request codes come back from the contact editor, the Google contact picker and group
     * selection. The transition animation and the interstitial run after every result,
     * including unknown codes.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case TalkingContactsActionsDispatcherHelper.CREATE_CONTACT_FROM_SCRATCH:
                dispatcherHelper.createdContact(resultCode, data, this.getActivity());
                break;
            case TalkingContactsActionsDispatcherHelper.SELECT_GOOGLE_CONTACT:
                // The returned list may be null or empty; addSelectedContacts does nothing in
                // either case.
                ArrayList<GoogleContact> selectionToCreateContact = dispatcherHelper.selectedGoogleContacts(resultCode, data);
                addSelectedContacts(selectionToCreateContact, false);
                break;
            case TalkingContactsActionsDispatcherHelper.SELECT_GROUP:
                dispatcherHelper.selectedGroups(resultCode, data);
                break;
            default:
                break;
        }

        getActivity().overridePendingTransition(R.anim.in, R.anim.out);
        showFullScreenAdd();
    }

    /**
     * Handled items return true; any other id defers to the superclass result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected = true;
        switch (item.getItemId()) {
            case R.id.add_contact_from_google:
                launchActivityToSelectGoogleContacts();
                break;

            case R.id.add_contact_from_scratch: {
                // An empty contact goes to the same createContact call that the edit button uses
                // with an existing contact.
                TalkingContact contact = new TalkingContact();
                dispatcherHelper.createContact(contact);
                break;
            }

            default:
                selected = super.onOptionsItemSelected(item);
                break;
        }
        return selected;
    }

    private void launchActivityToSelectGoogleContacts() {
        dispatcherHelper.selectFromGoogleContacts();
        getActivity().overridePendingTransition(R.anim.in, R.anim.out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_contacts,
                container, false);

        layoutListContacts = (LinearLayout) rootView.findViewById(R.id.linearLayoutContactsList);
        layoutNoContacts = (LinearLayout) rootView.findViewById(R.id.linearLayoutNoContacts);
        listContacts = (ActionSlideExpandableListView) rootView.findViewById(R.id.listContacts);
        textNoContactsMatches = (TextView) rootView.findViewById(R.id.noContactsMatches);
        layoutNoContactsClickPlus = (LinearLayout) rootView.findViewById(R.id.linearLayoutNoContactsClickPlus);
        layoutNoSelectionMode = (LinearLayout) rootView.findViewById(R.id.linearLayoutNoSelectionMode);
        layoutWithMailAccount = (LinearLayout) rootView.findViewById(R.id.layoutWithMailAccount);
        layoutWithoutMailAccount = (LinearLayout) rootView.findViewById(R.id.layoutWithoutMailAccount);
        speakIndicationTitle = (TextView) rootView.findViewById(R.id.speakIndicationTitle);
        speakIndicationInfo = (TextView) rootView.findViewById(R.id.speakIndicationInfo);
        radioGroupSpeak = (RadioGroup) rootView.findViewById(R.id.radioGroupSpeak);
        imageButtonSeeChat = (ImageButton) rootView.findViewById(R.id.seeChat);
        buttonSelectMailAccount = (Button) rootView.findViewById(R.id.select_mail_account_button);
        textQuietPeriod = (TextView) rootView.findViewById(R.id.textQuietPeriod);

        // Both buttons share onClick(View), which tells them apart by view id.
        imageButtonSeeChat.setOnClickListener(this);
        buttonSelectMailAccount.setOnClickListener(this);

        AdsLogic adsLogic = this.getAdsLogic();
        boolean showBanner = true;
        boolean showInterstitial = true;

        // Banner and interstitial are both enabled, and the ad views are looked up inside this
        // root view.
        adsLogic.Init(this.getActivity(), rootView, showBanner, showInterstitial);

        return rootView;
    }

    /**
     * Expand and collapse both route to performExpandCollapseAction, differing only in the boolean
     * flag.
     */
    public void onExpand(View itemView, int position) {
        this.performExpandCollapseAction(itemView, true, position);
    }

    public void onCollapse(View itemView, int position) {
        this.performExpandCollapseAction(itemView, false, position);
    }

    /**
     * Called for the delete and edit buttons that refreshMainView registers on the list; position
     * indexes the adapter built by the latest refresh.
     */
    public void onClick(View listView, View buttonview, int position) {
        int id = buttonview.getId();
        TalkingContact contact = (TalkingContact) contactsAdapter.getItem(position);

        switch (id) {
            case R.id.contactDelete: {
                // Deletion happens only after the user confirms in the dialog that deleteContact
                // opens.
                this.deleteContact(contact);
                break;
            }

            case R.id.contactEdit: {
                dispatcherHelper.createContact(contact);
                showFullScreenAdd();
                break;
            }

            default:
                break;
        }
    }

    public void onClick(View buttonview) {
        int id = buttonview.getId();

        switch (id) {
            case R.id.seeChat: {
                dispatcherHelper.seeChatMessages();
                showFullScreenAdd();
                break;
            }

            case R.id.select_mail_account_button: {
                SelectMailAccountHelper selectMailAccountHelper = new SelectMailAccountHelper();
                selectMailAccountHelper.launchSelectMailAccountActivity(this.getActivity());
                break;
            }

            default:
                break;
        }
    }

    /**
     * Each keystroke stores the text and rebuilds the whole list, so filtering follows typing;
     * submit does the same with the final query.
     */
    public boolean onQueryTextChange(String newText) {
        this.searchQuery = newText;
        refreshMainView();
        return true;
    }

    public boolean onQueryTextSubmit(String query) {
        this.searchQuery = query;
        refreshMainView();
        return true;
    }

    /**
     * Flips the contact's speak-aloud flag and saves it, then updates only this row's button image
     * without calling refreshMainView, so the list is not rebuilt.
     */
    public void onButtonClickListener(int position, TalkingContactViewHolder viewHolder) {
        TalkingContact contact = (TalkingContact) contactsAdapter.getItem(position);
        contact.setSpeakAloud(!contact.isSpeakAloud());
        business.insertOrUpdate(contact, this.getActivity());

        int resId = contactsAdapter.calculateSpeakResource(contact);
        ImageButton speakAloudImageButton = viewHolder.getSpeakAloudImageButton();
        speakAloudImageButton.setImageResource(resId);

        showFullScreenAdd();
    }

    /**
     * Maps the checked radio id to a stored mode string; any id other than Nobody or Selection
     * becomes "ALL".
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        String option = null;
        switch (checkedId) {
            case R.id.radioButtonSpeakNobody: {
                option = "NOBODY";
                break;
            }

            case R.id.radioButtonSpeakSelection: {
                option = "SELECTION";
                break;
            }

            case R.id.radioButtonSpeakEverybody:
            default: {
                option = "ALL";
                break;
            }
        }

        // Written to storage first because refreshMainView re-reads preferences and would
        // otherwise restore the old mode.
        PreferencesHelper.writePeopleSpeaking(this.getActivity(), option);
        this.preferences.setPeopleSpeaking(option);
        refreshMainView();
        showFullScreenAdd();
    }

    /**
     * The title is the name, plus " - " and the nickname when that is not empty, e.g. "Anna -
     * Annie"; the message wording depends on whether the entry is a group.
     */
    private void deleteContact(final TalkingContact contactToDelete) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        StringBuilder title = new StringBuilder();
        title.append(contactToDelete.getName());
        String nick = contactToDelete.getNickName();
        if (StringHelper.isNotEmpty(nick)) {
            title.append(" - ").append(nick);
        }

        builder.setTitle(title);

        String message = null;
        if (contactToDelete.isGroup()) {
            message = this.getActivity().getResources().getString(R.string.Sure_delete_group);
        } else {
            message = this.getActivity().getResources().getString(R.string.Sure_delete_contact);
        }

        builder.setMessage(message);

        message = this.getActivity().getResources().getString(R.string.yes);
        builder.setPositiveButton(message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Deleting through the dispatcher and then refreshing makes the removed row
                // disappear at once.
                dispatcherHelper.deleteContact(contactToDelete, TalkingContactsFragment.this.getActivity());
                refreshMainView();
            }
        });

        message = this.getActivity().getResources().getString(R.string.no);
        builder.setNegativeButton(message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * The quiet-period text is shown only while the current preferences place the device inside
     * the quiet schedule, and is hidden otherwise.
     */
    public void configureQuietScheduleText(PreferencesDto prefs) {

        QuietScheduleHelper quietScheduleHelper = new QuietScheduleHelper();
        boolean inQuietTime = quietScheduleHelper.inQuietSchedule(prefs);
        if (!inQuietTime) {
            textQuietPeriod.setVisibility(View.GONE);
        } else {

            String actualScheduleMessage = quietScheduleHelper.calculateQuietTimeText(prefs, this.getActivity());

            textQuietPeriod.setText(actualScheduleMessage);
            textQuietPeriod.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: preferences are loaded first because the radio group, quiet text and layout
     * choice all read them, and the layout is chosen from the same contact list the new adapter
     * will show.
     */
    private void refreshMainView() {

        this.preferences = PreferencesHelper.readPreferences(this.getActivity());

        this.configurePeopleSpeakingRadioGroup();
        this.configureQuietScheduleText(preferences);
        List<TalkingContact> contacts = getContacts(searchQuery, orderContacts);
        configureInitialMessageOrList(contacts);

        // A new adapter is built on every refresh from the filtered, ordered list, and the search
        // text is passed to it as well.
        this.contactsAdapter = new TalkingContactAdapter(this.getActivity(), contacts, this.searchQuery);
        contactsAdapter.setCustomButtonListener(this);
        listContacts.setAdapter(contactsAdapter);

        // The adapter returned by the list is a SlideExpandableListAdapter, not contactsAdapter,
        // so the expand/collapse listener is attached to it after setAdapter.
        SlideExpandableListAdapter adapter = listContacts.getAdapter();
        adapter.setItemExpandCollapseListener(this);
        listContacts.setItemActionListener(this, R.id.contactDelete, R.id.contactEdit);
    }

    /**
     * Only "NOBODY" and "SELECTION" have their own buttons; any other stored value checks
     * Everybody.
     */
    private void configurePeopleSpeakingRadioGroup() {
        int id = 0;

        String option = this.preferences.getPeopleSpeaking();
        if ("NOBODY".compareTo(option)==0) {
            id = R.id.radioButtonSpeakNobody;
        } else {
            if ("SELECTION".compareTo(option)==0) {
                id = R.id.radioButtonSpeakSelection;
            } else {
                id = R.id.radioButtonSpeakEverybody;
            }
        }

        // The listener is attached after check, so the first check does not write the mode back;
        // on later refreshes the listener is already set, but RadioGroup ignores a check of the id
        // that is already checked.
        this.radioGroupSpeak.check(id);
        this.radioGroupSpeak.setOnCheckedChangeListener(this);
    }

    /**
     * In SELECTION mode the list or an empty-state message is shown. In other modes the list is
     * hidden and a title and info text describe the current mode.
     */
    private void configureInitialMessageOrList(List<TalkingContact> contacts) {

        String option = this.preferences.getPeopleSpeaking();
        if ("SELECTION".compareTo(option)==0) {
            layoutNoSelectionMode.setVisibility(View.GONE);
            speakIndicationTitle.setVisibility(View.GONE);
            speakIndicationInfo.setVisibility(View.GONE);

            this.showActionBarSelectionMenu(true);

            if (contacts.size() == 0) {

                // With a search active the empty state reads as "no match" with the query
                // formatted into the message, and the add-contact hint is hidden; without a search
                // it shows "no contacts" with the hint.
                if(StringHelper.isNotEmpty(searchQuery))
                {
                    String message = this.getActivity().getResources().getString(R.string.fragment_contacts_no_contact_matching);
                    message = String.format(message, searchQuery);
                    textNoContactsMatches.setText(message);
                    layoutNoContactsClickPlus.setVisibility(View.GONE);
                }
                else
                {
                    textNoContactsMatches.setText(R.string.fragment_contacts_no_contacts);
                    layoutNoContactsClickPlus.setVisibility(View.VISIBLE);
                }

                layoutListContacts.setVisibility(View.GONE);
                layoutNoContacts.setVisibility(View.VISIBLE);

            } else {
                layoutListContacts.setVisibility(View.VISIBLE);
                layoutNoContacts.setVisibility(View.GONE);
                layoutNoContactsClickPlus.setVisibility(View.GONE);

            }
        } else {
            layoutListContacts.setVisibility(View.GONE);
            layoutNoContacts.setVisibility(View.GONE);
            layoutNoContactsClickPlus.setVisibility(View.GONE);

            layoutNoSelectionMode.setVisibility(View.VISIBLE);
            this.showActionBarSelectionMenu(false);


            // Only "ALL" and "NOBODY" set texts, so any other value leaves the previous title and
            // info text on screen.
            if ("ALL".compareTo(option)==0) {
                String textToShow = this.getActivity().getResources().getString(R.string.Speak_mode_mode_everybody_title);
                this.speakIndicationTitle.setText(textToShow);

                textToShow = this.getActivity().getResources().getString(R.string.Speak_mode_mode_everybody_info);
                this.speakIndicationInfo.setText(textToShow);
            }

            if ("NOBODY".compareTo(option)==0) {
                String textToShow = this.getActivity().getResources().getString(R.string.Speak_mode_mode_nobody_title);
                this.speakIndicationTitle.setText(textToShow);

                textToShow = this.getActivity().getResources().getString(R.string.Speak_mode_mode_nobody_info);
                this.speakIndicationInfo.setText(textToShow);
            }

            this.speakIndicationTitle.setVisibility(View.VISIBLE);
            this.speakIndicationInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the add and search items are toggled; the menu must already have been created for this
     * to have any effect.
     */
    private void showActionBarSelectionMenu(boolean show) {
        if (topMenu != null) {

            MenuItem add = topMenu.findItem(R.id.action_add_new);
            add.setVisible(show);

            MenuItem search = topMenu.findItem(R.id.search);
            search.setVisible(show);
        }
    }

    /**
     * The row view is cast to LinearLayout and filled by the helper for the expanded or collapsed
     * state; a null contact leaves the row untouched.
     */
    private void performExpandCollapseAction(View itemView, boolean expand, int position) {
        try {

            TalkingContact contact = (TalkingContact) contactsAdapter.getItem(position);

            if (contact != null) {
                LinearLayout expandableLayout = (LinearLayout) itemView;
                if (expandableLayout != null) {
                    ExpandableRowViewHelper helper = new ExpandableRowViewHelper();
                    helper.configureExpandableRowView(expand, contact, expandableLayout);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every caller goes through here, so the null check on the ad logic covers all interstitial
     * requests.
     */
    private void showFullScreenAdd() {
        if (this.getAdsLogic() != null) {
            this.getAdsLogic().ShowInterstitialAdd();
        }
    }

    private List<TalkingContact> getContacts(String searchQuery,int order) {
        List<TalkingContact> contacts = business.findContactsMatching(searchQuery,order, this.getActivity());

        return contacts;
    }

    /**
     * A single pick goes to the editor pre-filled with name and address, or shows a toast if no
     * contact could be built. Several picks are saved directly, skipping any entry for which
     * createContactIfDoesNotExist returns null.
     */
    private void addSelectedContacts(ArrayList<GoogleContact> selectedContacts, boolean isGroup) {
        if (selectedContacts != null && selectedContacts.size() > 0) {

            if (selectedContacts.size() == 1) {

                TalkingContact created = dispatcherHelper.createContactFromNameAndAddress(selectedContacts.get(0).getName(), selectedContacts.get(0).getEmail(), this.getActivity(), isGroup);

                if (created != null) {
                    dispatcherHelper.createContact(created);
                } else {
                    ToastHelper.showToast(R.string.unable_to_create_contact, this.getActivity());
                }
            } else {

                // create contacts
                for (GoogleContact selected : selectedContacts) {
                    TalkingContact incoming = dispatcherHelper.createContactIfDoesNotExist(selected.getName(), selected.getEmail(), this.getActivity(), isGroup);

                    if (incoming != null) {
                        business.insertOrUpdate(incoming, this.getActivity());
                    }
                }
            }
        }
    }

    private void registerMessageReceiver() {
        try {
            messageReceiver.setMessageListener(this);
            // The action string must match the one used by whatever broadcasts quiet-time changes,
            // or onQuietTimeChange is never called.
            IntentFilter navFilter = new IntentFilter("ACTION_QUIET_TIME_CHANGES");
            LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(messageReceiver, navFilter);
        } catch (Exception e) {
        }
    }

    private void unRegisterMessageReceiver() {
        try {
            LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the chosen order, checks the menu item and refreshes, so the new order survives
     * restarts because onResume reads the stored value.
     */
    private void performSortRemindersAction(MenuItem item, int orderRemindersBy) {
        try {
            TalkingContactsOrderHelper remindersOrderHelper = new TalkingContactsOrderHelper();
            remindersOrderHelper.storeSortContactsOption(this.getActivity(), orderRemindersBy);
            item.setChecked(true);

            this.orderContacts = orderRemindersBy;
            refreshMainView();
        } catch (Exception e) {
        }
    }


    /**
     * Only the quiet-period text is updated; the contact list and the mode layouts are left as
     * they are.
     */
    @Override
    public void onQuietTimeChange() {
        try {
            this.preferences = PreferencesHelper.readPreferences(this.getActivity());
            this.configureQuietScheduleText(preferences);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when preferences say access is not allowed, after showing a dialog whose only
     * button opens VerifyCanReadMailActivity; the list is built on the next resume.
     */
    private boolean verifyPermitToReadMailsAndAskForIt() {
        this.preferences = PreferencesHelper.readPreferences(this.getActivity());
        boolean doesNotHavePermitToDownloadMails = (this.preferences.isAllowedAccess()==false);

        if(doesNotHavePermitToDownloadMails)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

            builder.setMessage(getString(R.string.Provide_Permit_To_Access_Gmail));

            builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    verifyCanReadMail();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        return doesNotHavePermitToDownloadMails;
    }

    private void verifyCanReadMail() {
        Intent intent = new Intent(this.getActivity(), VerifyCanReadMailActivity.class);
        this.startActivity(intent);
    }


    /**
     * The field starts null and is set only through setAdsLogic.
     */
    public AdsLogic getAdsLogic() {
        return adsLogic;
    }

    public void setAdsLogic(AdsLogic adsLogic) {
        this.adsLogic = adsLogic;
    }


}
