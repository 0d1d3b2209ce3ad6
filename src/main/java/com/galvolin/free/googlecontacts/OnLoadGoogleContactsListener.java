/*
 * Callback that receives the list of contacts once a load completes.
 */
package com.galvolin.free.googlecontacts;

import com.galvolin.free.model.GoogleContact;

import java.util.List;

public interface OnLoadGoogleContactsListener {
	
	public void onLoadComplete(List<GoogleContact> listContacts);

}
