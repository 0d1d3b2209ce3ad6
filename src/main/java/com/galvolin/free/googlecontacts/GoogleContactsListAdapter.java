/*
 * Supplies contact rows to a ListView. Each row shows a contact's name and email, with the search
 * pattern highlighted in both. Rows whose positions are in the selection list get a gray
 * background. Callers change the selection through setNewSelection, removeSelection and
 * clearSelection, and each of these calls notifyDataSetChanged so that getView runs again and
 * recolors the rows.
 */
package com.galvolin.free.googlecontacts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvolin.free.R;
import com.galvolin.free.listutils.HighlightPatternInTextViewHelper;
import com.galvolin.free.model.GoogleContact;

import java.util.ArrayList;
import java.util.List;

public class GoogleContactsListAdapter extends BaseAdapter {

	private Activity activity;
	private List<GoogleContact> listContacts;
	private String searchPattern;
	private HighlightPatternInTextViewHelper highlightPatternHelper;
	
	int transparentColor; // all rows except for selected ones are transparent
	int selectedColor; // selection color
	
	/**
	 * Holds positions in listContacts, not contact ids. Adding does not check for duplicates, so a
	 * position added twice stays selected until it has been removed twice.
	 */
	private ArrayList<Integer> selectedItemsIndexes = new ArrayList<Integer>();
	
	public GoogleContactsListAdapter(Activity act, List<GoogleContact> contactsList, String searchPattern) {
		activity=act;
		listContacts = contactsList;
		this.searchPattern = searchPattern;
		highlightPatternHelper = new HighlightPatternInTextViewHelper();
		transparentColor = activity.getResources().getColor(android.R.color.transparent);
		selectedColor = activity.getResources().getColor(R.color.gray_holo_light);
	}

	@Override
	public int getCount() {

		return listContacts.size();
	}

	@Override
	public Object getItem(int position) {
	
		return listContacts.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Always 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;

	    if(convertView==null)
	      vi = activity.getLayoutInflater().inflate(R.layout.google_contact_row, null);

	    fillContactEntryRowItemView(position, vi);

		// A recycled convertView may still carry the selected color from another row, so the
		// background is reset before the selection check.
		vi.setBackgroundColor(transparentColor);
		if (selectedItemsIndexes.contains(position))
			vi.setBackgroundColor(selectedColor);

	   return vi;
	}
	
	private void fillContactEntryRowItemView(int position, View vi)
	{
		GoogleContact contact = listContacts.get(position);
		TextView colName = (TextView) vi.findViewById(R.id.contactName);
		colName.setText(contact.getName());
		highlightPatternHelper.highlightPattern(colName, searchPattern);
		TextView colAddress = (TextView) vi.findViewById(R.id.contactAddress);
		colAddress.setText(contact.getEmail());
		highlightPatternHelper.highlightPattern(colAddress, searchPattern);
	}
	
	// to highlight selected row
	public void setNewSelection(int position) {
		selectedItemsIndexes.add(position);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so a caller holding it sees later adds and removes until
	 * clearSelection replaces it.
	 */
	public ArrayList<Integer> getCurrentCheckedPositions() {
		return selectedItemsIndexes;
	}

	public void removeSelection(int position) {
		// The cast makes this remove the Integer value rather than the element at that index; for
		// example, removing position 3 from [5, 3] leaves [5].
		selectedItemsIndexes.remove((Integer)position);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		selectedItemsIndexes = new ArrayList<Integer>();
		notifyDataSetChanged();
	}

	public int getSelectionCount()
	{
		return selectedItemsIndexes.size();
	}
}
