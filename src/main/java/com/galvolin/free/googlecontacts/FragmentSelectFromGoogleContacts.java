/*
 * Lets the user pick Google contacts that have an email address and returns them to the calling
 * activity. onCreateView starts a GetGoogleContactsAsyncTask that reports back through
 * onLoadComplete. The loaded list is kept unfiltered, and each search change refilters it with
 * GoogleContactsHelper and rebuilds the adapter. A single tap returns one contact at once, while
 * long-press multi-selection collects the checked rows and returns them from the action mode menu.
 * Both paths end in finishActivityWithResult with two index-aligned lists of names and addresses.
 */
package com.galvolin.free.googlecontacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolin.free.R;
import com.galvolin.free.model.GoogleContact;
import com.galvolin.free.model.GoogleContactsHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentSelectFromGoogleContacts extends Fragment
        implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener,
        AbsListView.MultiChoiceModeListener,
        OnLoadGoogleContactsListener
{
    /**
     * The filtered rows currently shown. Positions from taps and checks index into this list
     * through the adapter.
     */
    private List<GoogleContact> listContacts;
    private ListView listViewContacts;
    private TextView emptyContacts;
    private GoogleContactsListAdapter contactsListAdapter;
    /**
     * Replaced by a new task when onResume restarts a cancelled load, because an AsyncTask can be
     * executed only once.
     */
    private GetGoogleContactsAsyncTask getGoogleContactsAsyncTask;
    /**
     * Null until the first load completes. refreshContactsList takes null to mean nothing has
     * loaded yet.
     */
    private List<GoogleContact> unfilteredListContacts;
    /**
     * Null until the user types. It is kept even before the load ends, so onLoadComplete filters
     * with it.
     */
    private String searchQuery;
    private GoogleContactsHelper contactsHelper = new GoogleContactsHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_from_google_contacts, container, false);

        listViewContacts = (ListView) rootView.findViewById(R.id.listContacts);
        emptyContacts = (TextView) rootView.findViewById(R.id.contactsEmpty);

        listViewContacts.setOnItemClickListener(this);

        // The task shows a progress dialog over this activity and calls onLoadComplete on the main
        // thread when it finishes.
        getGoogleContactsAsyncTask = new GetGoogleContactsAsyncTask(getActivity(), this);
        getGoogleContactsAsyncTask.execute();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_contact_from_google, menu);
        // Text changes in this search view drive filtering through onQueryTextChange and
        // onQueryTextSubmit.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean retorno;
        switch (item.getItemId()) {
            case R.id.create_contact_ok:
                retorno = true;
                break;
            default:
                retorno = super.onOptionsItemSelected(item);
                break;
        }
        return retorno;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load that onStop cancelled before it came starts again.
        if (unfilteredListContacts == null && getGoogleContactsAsyncTask.isCancelled()) {
            getGoogleContactsAsyncTask = new GetGoogleContactsAsyncTask(getActivity(), this);
            getGoogleContactsAsyncTask.execute();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        try
        {
            if (getGoogleContactsAsyncTask != null) {
                // cancel(false) lets a running read finish. The task then does not call
                // onLoadComplete; onResume starts the load again.
                getGoogleContactsAsyncTask.cancel(false);
            }
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position refers to the current filtered adapter, not to the unfiltered list.
        GoogleContact selectedRow = (GoogleContact) contactsListAdapter.getItem(position);

        ArrayList<String> selectedContactsNames = new ArrayList<String>();
        // Even a single pick is sent as one-element lists, so the caller reads the same extras as
        // for a multiple pick.
        selectedContactsNames.add(selectedRow.getName());

        ArrayList<String> selectedContactsAddress = new ArrayList<String>();
        selectedContactsAddress.add(selectedRow.getEmail());

        finishActivityWithResult(selectedContactsNames, selectedContactsAddress);
    }

    @Override
    public boolean onQueryTextChange(String newTxt) {
        // Every keystroke refilters. Before the load completes, refreshContactsList only keeps the
        // query.
        searchQuery = newTxt;
        refreshContactsList();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchQuery = query;
        refreshContactsList();
        return true;
    }

    @Override
    public void onLoadComplete(List<GoogleContact> googleContacts) {
        // A new list replaces any earlier one. A null or empty result becomes an empty list rather
        // than null, which marks the load as done and leads to the no-contacts text.
        unfilteredListContacts = new ArrayList<>();

        if(googleContacts != null && googleContacts.size() > 0)
            unfilteredListContacts.addAll(googleContacts);

        refreshContactsList();
    }

    /**
     * Rebuilds the adapter on every query change and resets the choice mode on each new adapter.
     * Positions used by the action mode refer to the current filtered list. Before the load has
     * come, only the query is kept; onLoadComplete applies it.
     */
    private void refreshContactsList(){
        if (unfilteredListContacts == null)
            return;
        listContacts = contactsHelper.selectContactsMatching(searchQuery, getActivity(), unfilteredListContacts);
        if (!listContacts.isEmpty()) {
            listViewContacts.setVisibility(View.VISIBLE);
            emptyContacts.setVisibility(View.GONE);
        }
        else {
            // An empty unfiltered list means there are no contacts at all. Otherwise the query
            // matched nothing, and it is placed into the message through the format placeholder.
            if(unfilteredListContacts.isEmpty()) {
                emptyContacts.setText(R.string.google_contacts_empty);
            }
            else {
                String noMatchesText = getActivity().getResources().getString(R.string.no_google_contacts_matching);
                noMatchesText = String.format(noMatchesText, searchQuery);
                emptyContacts.setText(noMatchesText);
            }

            listViewContacts.setVisibility(View.GONE);
            emptyContacts.setVisibility(View.VISIBLE);
        }

        // The adapter also receives the query, and being new it starts with no selection.
        contactsListAdapter = new GoogleContactsListAdapter(getActivity(), listContacts, searchQuery);
        listViewContacts.setAdapter(contactsListAdapter);

        // Set after the new adapter is attached, so long-press multi-choice applies to the new
        // rows.
        listViewContacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listViewContacts.setMultiChoiceModeListener(this);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The adapter keeps its own selection set. The title shows its size through the format
        // string, so two checked rows fill the placeholder with 2.
        if(checked){
            contactsListAdapter.setNewSelection(position);
        }
        else {
            contactsListAdapter.removeSelection(position);
        }

        String addContactsFormat = getActivity().getResources().getString(R.string.Add_contacts_number);
        String addContactsMessage = String.format(addContactsFormat, contactsListAdapter.getSelectionCount());

        mode.setTitle(addContactsMessage);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean retorno = false;
        switch (item.getItemId()){
            // Selections are read before mode.finish, because ending the mode calls
            // onDestroyActionMode, which clears the adapter's selection.
            case R.id.create_multiples_contact_ok:
                 ArrayList<String> selectedContactsNames = new ArrayList<String>();
                 ArrayList<String> selectedContactsAddress = new ArrayList<String>();
                 calculateSelectedContactsNames(selectedContactsNames, selectedContactsAddress);
                 mode.finish();
                 finishActivityWithResult(selectedContactsNames, selectedContactsAddress);
                 retorno = true;
            break;
        }
        return retorno;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        mode.getMenuInflater().inflate(R.menu.add_multiple_contacts_from_google, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs when the mode ends, whether by the confirm item or by dismissal, so no checked
        // state carries over to the next action mode.
        contactsListAdapter.clearSelection();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // False tells the framework that the menu was not changed.
        return false;
    }

    /**
     * Fills both lists in the same order, so the name and address at one index belong to the same
     * contact. Positions come from the adapter's current selection over the filtered rows.
     */
    private void calculateSelectedContactsNames(ArrayList<String> selectedContactsNames,
                                                ArrayList<String> selectedContactsAddress) {
        ArrayList<Integer> selectedPositions = contactsListAdapter.getCurrentCheckedPositions();

        for(Integer position : selectedPositions) {
            GoogleContact selectedRow = (GoogleContact)contactsListAdapter.getItem(position);
            selectedContactsNames.add(selectedRow.getName());
            selectedContactsAddress.add(selectedRow.getEmail());
        }
    }

    private void finishActivityWithResult(ArrayList<String> selectedContactsNames,
                                                 ArrayList<String> selectedContactsAddress){
        // Return the selected names and addresses to the calling activity
        Intent result = new Intent();
        // The caller reads only the two extras: CONTACTS_NAME and CONTACTS_ADDRESS are parallel
        // ArrayLists of equal length.
        result.setData(null);
        result.putExtra("CONTACTS_NAME", selectedContactsNames);
        result.putExtra("CONTACTS_ADDRESS", selectedContactsAddress);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.in, R.anim.out);
    }
}
