/*
 * Lets the user pick one or several groups, whose names are returned to the calling activity, and
 * also delete one group or all of them. onResume loads every group into the unfiltered list, then
 * refreshGroupsList fetches the groups matching the search text, sorts them, rebuilds the adapter
 * and sets the empty-state text. Search input, deletions and resume all go through that same
 * refresh. A plain tap returns one name at once, while the long-press multi-choice mode marks rows
 * in the adapter and its confirm item returns every marked name.
 */
package com.galvolin.free.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.galvolin.free.model.Group;
import com.galvolin.free.model.GroupBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentSelectFromGroups extends Fragment implements AdapterView.OnItemClickListener, 
		SearchView.OnQueryTextListener, GroupsListAdapter.GroupRowCustomButtonListener, AbsListView.MultiChoiceModeListener {

	/**
	 * Delete-button clicks that come less than this long after the last accepted one are ignored.
	 */
	private static final int LAPSE_AVOID_DOUBLE_CLICK = 700; // milliseconds
	
	private ListView listViewGroups;
	private TextView emptyGroups;
	/**
	 * What the adapter shows: the groups matching searchQuery, sorted ascending by the comparator.
	 */
	private List<Group> listGroups; // filtered groups
	/**
	 * Used only to tell "no groups at all" from "no groups match" when the filtered list is empty.
	 */
	private List<Group> unfilteredListGroups; // all groups
	private GroupsListAdapter groupsListAdapter;
	private String searchQuery; // contains the search text filter for the group name.
	private GroupBusiness business = new GroupBusiness();
	private long lastClickTime = 0; // used to prevent double clicking on the delete group button.

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, and the search view would get no
        // listener.
        setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_select_groups, container, false);
		
		listViewGroups = (ListView) rootView.findViewById(R.id.listGroups);
        emptyGroups = (TextView) rootView.findViewById(R.id.groupsEmpty);

        // when clicking on a group, return to the activity that called me with result OK and the group name.
        listViewGroups.setOnItemClickListener(this);

		return rootView;
	}
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_group, menu);
        
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) item.getActionView();
        // Typing and submitting in the search view both reach this fragment, which refilters the
        // list.
        searchView.setOnQueryTextListener(this);
        
		super.onCreateOptionsMenu(menu, inflater);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // click on menu item.
		boolean ok = true;
		
		switch(item.getItemId()) {
		
            case R.id.action_clean_groups:
            	askForCleanGroups();
                break;
                
            case R.id.create_contact_ok:
            	// Consumed with no action, so the method returns true without passing the item to
            	// the superclass.
            	break;
  
            default:
            	ok = super.onOptionsItemSelected(item);
            	break;
		}
		
		return ok;
	}

	public void onResume() {
		super.onResume();
		try {
			// Groups are reloaded every time the fragment resumes, so changes made elsewhere show
			// up on return.
			unfilteredListGroups = business.findGroups();
	        refreshGroupsList();
		}
		catch (Exception ex) {
			
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArrayList<String> selectedGroups = new ArrayList<String>();
		// The position indexes the adapter's filtered, sorted list, not unfilteredListGroups.
		Group selectedGroup = (Group) groupsListAdapter.getItem(position);
		selectedGroups.add(selectedGroup.getName());
		finishActivityWithResult(selectedGroups);
	}

	public boolean onQueryTextChange(String newText) {
		// Each change in the text reruns the query and rebuilds the adapter.
		searchQuery = newText;
        refreshGroupsList();
		return true;
	}

	public boolean onQueryTextSubmit(String query) {
		searchQuery = query;
        refreshGroupsList();
		return true;
	}

	/**
	 * Called to delete a group when clicking in its "x" image button at its right in the list.
	 */
	@Override
	public void onButtonClickListener(final int position) {
		long timePassed = SystemClock.elapsedRealtime();
		// With the last accepted click at 10000 ms, a click at 10500 ms is ignored (500 < 700),
		// while one at 10800 ms opens the delete dialog.
		if (timePassed - lastClickTime >= LAPSE_AVOID_DOUBLE_CLICK) {
			lastClickTime = SystemClock.elapsedRealtime();

			Group selectedGroup = (Group) groupsListAdapter.getItem(position);
			askForDeleteGroup(selectedGroup);
		}
	}

	/**
	 * Retrieve groups matching entered text and display them in a list.
	 */
	private void refreshGroupsList() 
	{
		// The matching query runs again on every refresh, so deletions and the new search text are
		// both reflected.
		listGroups = business.findGroupsMatching(searchQuery, getActivity());
        Collections.sort(listGroups, new GroupsComparator.GroupComparatorAsc());
        if (!listGroups.isEmpty())
        {
    		listViewGroups.setVisibility(View.VISIBLE);
    		emptyGroups.setVisibility(View.GONE);
        }
        else
        {
        	// An empty result gets the general empty text when no groups exist at all; otherwise
        	// searchQuery is formatted into the no-matches string.
        	if (unfilteredListGroups.isEmpty())
        		emptyGroups.setText(R.string.groups_empty);
        	else
        	{
        		String noMatchesText = getActivity().getResources().getString(R.string.no_groups_matching);
        		String message = String.format(noMatchesText, searchQuery);
        		emptyGroups.setText(message);
        	}
    		listViewGroups.setVisibility(View.GONE);
    		emptyGroups.setVisibility(View.VISIBLE);
        }
        // A fresh adapter starts with no selected positions, so any highlighted rows are dropped
        // on each refresh.
        groupsListAdapter = new GroupsListAdapter(getActivity(), listGroups, searchQuery);
        groupsListAdapter.setCustomButtonListener(this);
        listViewGroups.setAdapter(groupsListAdapter);
        // Long-pressing a row starts an action mode whose callbacks are the
        // MultiChoiceModeListener methods below.
        listViewGroups.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listViewGroups.setMultiChoiceModeListener(this);
	}
	
	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, 
			boolean checked) {

		// The checked state is copied into the adapter so that the row background follows it.
		if (checked)
		{
			groupsListAdapter.setNewSelection(position);
		}
		else
		{
			groupsListAdapter.removeSelection(position);
		}
		String addGroupsFormat = getActivity().getResources().getString(R.string.Add_groups_number);
		// The title shows how many rows are selected; with two rows checked, 2 is formatted into
		// the string.
		String addGroupsMessage = String.format(addGroupsFormat, groupsListAdapter.getSelectionCount());
		mode.setTitle(addGroupsMessage);
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		
	        case R.id.create_multiples_group_ok:
	        {
	    		// Names must be read before mode.finish(), because finishing calls
	    		// onDestroyActionMode, which clears the adapter's selection and would leave the
	    		// list empty.
	    		ArrayList<String> selectedGroupsNames = calculateSelectedGroupsNames();
	    		mode.finish();
	        	finishActivityWithResult(selectedGroupsNames);
	        	result = true;
	            break;
	        }
	        
			default:
				result = false;
				break;
		}
		
		return result;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		
		// This menu supplies the create_multiples_group_ok item handled in onActionItemClicked.
		mode.getMenuInflater().inflate(R.menu.add_multiple_groups_from_whatsapp, menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		
		// Clearing the selection when the mode ends removes the gray highlight from every row.
		groupsListAdapter.clearSelection();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returns false because the action-mode menu is never changed after it is created.
		return false;
	}

	/**
	 * Ask user for delete all groups that in the contact agenda.
	 */
	private void askForCleanGroups() { 
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.Clean_groups);
        String message = getActivity().getResources().getString(R.string.Sure_delete_groups);
		builder.setMessage(message);

        message = getActivity().getResources().getString(R.string.yes);
        builder.setPositiveButton(message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	GroupBusiness groupBusiness = new GroupBusiness();
        		groupBusiness.deleteAllGroups();
                // The cache is emptied so that the refresh shows the no-groups text rather than
                // the no-matches text; it is null when onResume has not filled it.
                if (unfilteredListGroups != null)
                	unfilteredListGroups.clear();
        		refreshGroupsList();
            }
        });
        
        message = getActivity().getResources().getString(R.string.no);
        builder.setNegativeButton(message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
	}

	/**
	 * Ask user for deleting the GROUP,
	 * @param groupToDelete the group to delete.
	 */
	private void askForDeleteGroup(final Group groupToDelete) { 
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        StringBuilder title = new StringBuilder();
        title.append(groupToDelete.getName());
        builder.setTitle(title);

        String message = getActivity().getResources().getString(R.string.Sure_delete_group);
		builder.setMessage(message);

        message = getActivity().getResources().getString(R.string.yes);
        builder.setPositiveButton(message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
				// delete the group.
            	GroupBusiness groupBusiness = new GroupBusiness();
        		groupBusiness.deleteGroup(groupToDelete, getActivity());
        		// delete group also from unfiltered groups
                if (unfilteredListGroups != null && unfilteredListGroups.size() > 0) {
	                for(int i = 0 ; i < unfilteredListGroups.size(); i++) {
	            		String name = unfilteredListGroups.get(i).getName();
	            		if (groupToDelete.getName().compareTo(name) == 0)
	            			unfilteredListGroups.remove(i);
	            	}
                }
        		refreshGroupsList();
            }
        });
        message = getActivity().getResources().getString(R.string.no);
        builder.setNegativeButton(message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
	}
	
	/**
	 * Calculate which groups were selected by the user (checked), and return them in a fresh
	 * ArrayList of strings.
	 */
	private ArrayList<String> calculateSelectedGroupsNames() {
		// Each checked position is mapped to its group through the current adapter, in the order
		// the rows were selected.
		ArrayList<String> selectedGroupsNames = new ArrayList<String>();
		
		ArrayList<Integer> selectedPositions = groupsListAdapter.getCurrentCheckedPositions();
		
		for(Integer position : selectedPositions) {
			Group selectedRow = (Group) groupsListAdapter.getItem(position);
			selectedGroupsNames.add(selectedRow.getName());
		}
		
		return selectedGroupsNames;
	}
	
	private void finishActivityWithResult(ArrayList<String> selectedGroups)
	{
        Intent resultIntent = new Intent();
        resultIntent.setData(null);
        // The calling activity reads the chosen names under this key as a string list; a plain tap
        // sends a list of one.
        resultIntent.putExtra("GROUPS_NAMES", selectedGroups);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
		// Finishing happens after setResult, so the caller receives RESULT_OK together with the
		// names.
		getActivity().finish();
		// close the activity with some animation
		getActivity().overridePendingTransition(R.anim.in, R.anim.out);
	}	
}
