/*
 * Supplies group rows to a ListView. Each row shows a name with the search pattern highlighted and
 * a delete button whose clicks go to a registered listener. Selected positions are kept in a list,
 * and rows at those positions get a gray background. Each selection change calls
 * notifyDataSetChanged so that getView runs again and recolors the rows.
 */
package com.galvolin.free.groups;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvolin.free.R;
import com.galvolin.free.listutils.HighlightPatternInTextViewHelper;
import com.galvolin.free.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupsListAdapter extends BaseAdapter {

	private Activity activity;
	private List<Group> listGroups;
	private String searchPattern;
	private GroupRowCustomButtonListener customListener;
	private HighlightPatternInTextViewHelper highlightPatternHelper;
	
	int transparentColor; // all rows except for selected ones are transparent
	int selectedColor; // selection color
	
	/**
	 * Holds positions in listGroups, not ids. Adding does not check for duplicates, and remove
	 * takes out one occurrence at a time.
	 */
	private ArrayList<Integer> selectedItemsIndexes = new ArrayList<Integer>();
	
	public GroupsListAdapter(Activity act, List<Group> groupsList, String searchPattern) {
		activity=act;
		listGroups = groupsList;
		this.searchPattern = searchPattern;
		highlightPatternHelper = new HighlightPatternInTextViewHelper();
		transparentColor = activity.getResources().getColor(android.R.color.transparent);
		selectedColor = activity.getResources().getColor(R.color.gray_holo_light);
	}

	@Override
	public int getCount() {

		return listGroups.size();
	}

	@Override
	public Object getItem(int position) {
	
		return listGroups.get(position);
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
	      vi = activity.getLayoutInflater().inflate(R.layout.group_row, null);

	    fillGroupEntryRowItemView(position, vi);

		// A recycled row may still have the selected color from another position, so the
		// background is reset first.
		vi.setBackgroundColor(transparentColor);
		if (selectedItemsIndexes.contains(position))
			vi.setBackgroundColor(selectedColor);

	   return vi;
	}

	private void fillGroupEntryRowItemView(final int position, View vi)
	{
		Group group = listGroups.get(position);
		TextView colName = (TextView) vi.findViewById(R.id.groupName);
		colName.setText(group.getName());
		highlightPatternHelper.highlightPattern(colName, searchPattern);
		ImageButton deleteGroupButton = (ImageButton) vi.findViewById(R.id.deleteGroup);
		// Each fill sets a new listener on the button, capturing the current position, so a
		// recycled row reports the position it now shows; nothing is sent while no listener is
		// set.
		deleteGroupButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				if (customListener != null)
					customListener.onButtonClickListener(position);
			}
		});
	}
	
	// to be notified when the delete group button is clicked by user
    public interface GroupRowCustomButtonListener {
        /**
         * Receives the row position in listGroups, meaning the filtered list the adapter was built
         * with.
         */
        public void onButtonClickListener(int position);
    }
    
    public void setCustomButtonListener(GroupRowCustomButtonListener listener) {
    	customListener = listener;
    }
	
	/*
	 * To be used from the MultiChoice action mode
	 */
	public void setNewSelection(int position) {
		selectedItemsIndexes.add(position);
		notifyDataSetChanged();
	}

	public ArrayList<Integer> getCurrentCheckedPositions() {
		return selectedItemsIndexes;
	}

	public void removeSelection(int position) {
		// The cast makes this remove the value rather than the index; for example, removing 0 from
		// [2, 0] leaves [2].
		selectedItemsIndexes.remove((Integer)position);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		// Replaces the list rather than emptying it, so a list obtained earlier from
		// getCurrentCheckedPositions keeps its old contents.
		selectedItemsIndexes = new ArrayList<Integer>();
		notifyDataSetChanged();
	}

	public int getSelectionCount()
	{
		return selectedItemsIndexes.size();
	}
}
