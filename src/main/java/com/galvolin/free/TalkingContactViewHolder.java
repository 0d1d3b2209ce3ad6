/*
 * Holds the four views of one contact row, so they travel with the row as its tag and reach the
 * row-button listener. It is plain storage with getters and setters and no logic.
 */
package com.galvolin.free;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class TalkingContactViewHolder {

	/**
	 * All fields stay null until the adapter fills the row.
	 */
	private TextView nickNameTextView;
	private TextView nameTextView;
	private ImageButton speakAloudImageButton;
	private ImageView contactOrGroupImage;

	public TextView getNickNameTextView() {
		return nickNameTextView;
	}

	public void setNickNameTextView(TextView nickNameTextView) {
		this.nickNameTextView = nickNameTextView;
	}

	public TextView getNameTextView() {
		return nameTextView;
	}

	public void setNameTextView(TextView nameTextView) {
		this.nameTextView = nameTextView;
	}

	public ImageButton getSpeakAloudImageButton() {
		return speakAloudImageButton;
	}

	public void setSpeakAloudImageButton(ImageButton speakAloudImageButton) {
		this.speakAloudImageButton = speakAloudImageButton;
	}

	public ImageView getContactOrGroupImage() {
		return contactOrGroupImage;
	}

	public void setContactOrGroupImage(ImageView contactOrGroupImage) {
		this.contactOrGroupImage = contactOrGroupImage;
	}
}
