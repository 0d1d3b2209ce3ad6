/*
 * Binds a list of talking contacts to rows that show a person or group icon, a nickname, a name
 * and a speaker button, and highlights the search pattern in both texts. getView reuses recycled
 * rows through a view holder stored as the row tag, then fillContactEntryRowItemView fills the
 * row. Clicks on the speaker button are reported, with the row position and holder, to one
 * optional listener set from outside.
 */
package com.galvolin.free;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolin.free.listutils.HighlightPatternInTextViewHelper;
import com.galvolin.free.model.StringHelper;
import com.galvolin.free.model.TalkingContact;

import java.util.List;

public class TalkingContactAdapter extends BaseAdapter {
	
	/**
	 * One helper per adapter, reused for every row and for both text fields.
	 */
	private HighlightPatternInTextViewHelper highlightPatternHelper;
	private Activity activity;
	private List<TalkingContact> listContacts;
	private String searchPattern;

	public TalkingContactAdapter(Activity act, List<TalkingContact> contactsList,
			String searchPattern) {
		activity = act;
		this.listContacts = contactsList;
		this.searchPattern = searchPattern;
		
		this.highlightPatternHelper = new HighlightPatternInTextViewHelper();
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
		// Every row reports the same id, 0.
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TalkingContactViewHolder viewHolder;

		// A fresh row gets an empty holder; fillContactEntryRowItemView sets its views on every
		// call, for new and recycled rows alike.
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.contact_content_row, null);
			viewHolder = new TalkingContactViewHolder();
			
			convertView.setTag(viewHolder);
			
		} else{
			viewHolder = (TalkingContactViewHolder) convertView.getTag();
		
		}
		this.fillContactEntryRowItemView(position, convertView, viewHolder);
		return convertView;
	}

	/**
	 * Volume-up icon when the contact speaks aloud, otherwise volume-off.
	 */
	public int calculateSpeakResource(TalkingContact currentItem) {
		int speakAloudResource = R.drawable.ic_volume_off_black_36dp;		
		if (currentItem.isSpeakAloud())
			speakAloudResource = R.drawable.ic_volume_up_black_36dp;	
		return speakAloudResource;
	}


	/**
	 * Views are looked up by id on each call, even for recycled rows, and written into the holder;
	 * everything shown comes from the contact at position.
	 */
	private void fillContactEntryRowItemView(final int position, View convertView, final TalkingContactViewHolder viewHolder) {
	
		TalkingContact currentItem = listContacts.get(position);
								
			ImageView contactOrGroup = (ImageView) convertView.findViewById(R.id.contactOrGroup);
			
			int recurso = R.drawable.ic_person_black_24dp;		
			
			if(currentItem.isGroup())
				recurso = R.drawable.ic_group_black_24dp;		
			
			contactOrGroup.setImageResource(recurso);
			viewHolder.setContactOrGroupImage(contactOrGroup);				
								
			TextView colNickName = (TextView) convertView.findViewById(R.id.contactNickName);
			String nickName = currentItem.getNickName();
			
			// Whatever StringHelper.isNotEmpty rejects shows as blank, so a recycled row never
			// keeps the previous contact's nickname.
			if (StringHelper.isNotEmpty(nickName))
				colNickName.setText(currentItem.getNickName());
			else
				colNickName.setText("");
			
			// Highlighting runs after setText, so it works on the text just set.
			this.highlightPatternHelper.highlightPattern(colNickName, this.searchPattern);
			viewHolder.setNickNameTextView(colNickName);
			
			TextView colName = (TextView) convertView.findViewById(R.id.contactName);
			String name = currentItem.getName();
			colName.setText(name);						
			
			this.highlightPatternHelper.highlightPattern(colName, this.searchPattern);
			viewHolder.setNameTextView(colName);

			final ImageButton speakAloud = (ImageButton) convertView .findViewById(R.id.contactSpeakAloud);
			
			int speakAloudResource = this.calculateSpeakResource(currentItem);		
			speakAloud.setImageResource(speakAloudResource);
			
			// Each bind attaches a new listener, replacing the one on a recycled row, and it
			// captures this row's position and holder; customListener is read at click time, so a
			// listener set after binding still receives clicks.
			speakAloud.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (customListener != null) {
						customListener.onButtonClickListener(position,
								viewHolder);
					}
				}
			});
			
			viewHolder.setSpeakAloudImageButton(speakAloud);
	}

	
	public interface TalkingContactRowCustomButtonListener {
		public void onButtonClickListener(int position, TalkingContactViewHolder holder);
	}

	/**
	 * Optional; while null, button clicks do nothing.
	 */
	private TalkingContactRowCustomButtonListener customListener; 
	
	public void setCustomButtonListener(TalkingContactRowCustomButtonListener listener) {
		this.customListener = listener;
	}

}
