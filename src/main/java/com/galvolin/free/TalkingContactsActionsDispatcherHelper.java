/*
 * Runs contact actions for a fragment: it opens the selection, creation and chat screens, and
 * decodes the result intents those screens return. Screens started for a result use the request
 * codes below, which the fragment's result handling has to match. Storage goes through a business
 * object that must be set with setBusiness before createdContact, deleteContact or either create
 * method is used. Without it the failure is swallowed, and they return false, null or nothing.
 * Every method catches all exceptions, so failures show only as empty or default results.
 */
package com.galvolin.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galvolin.free.createtalkingcontact.CreateTalkingContactActivity;
import com.galvolin.free.googlecontacts.SelectFromGoogleContactsActivity;
import com.galvolin.free.groups.SelectFromGroupsActivity;
import com.galvolin.free.model.GoogleContact;
import com.galvolin.free.model.GoogleContactsHelper;
import com.galvolin.free.model.TalkingContact;
import com.galvolin.free.model.TalkingContactBusiness;
import com.galvolin.free.seechat.SeeChatActivity;

import java.util.ArrayList;

public class TalkingContactsActionsDispatcherHelper {
	private final Fragment fragment;

	/**
	 * Request codes given to startActivityForResult, so the fragment can tell the three returning
	 * screens apart.
	 */
	public static final int CREATE_CONTACT_FROM_SCRATCH = 5;
	public static final int SELECT_GOOGLE_CONTACT = 6;
	public static final int SELECT_GROUP = 7;
	
	private TalkingContactBusiness business;

	public TalkingContactsActionsDispatcherHelper(Fragment callerFragment) {
		this.fragment = callerFragment;
	}
	
	public void selectFromGoogleContacts(){
		try {
			
	    	// Started from the fragment rather than its activity, so the result is delivered to
	    	// the fragment's onActivityResult.
	    	Intent intent = new Intent(this.fragment.getActivity(), SelectFromGoogleContactsActivity.class);
	    	this.fragment.startActivityForResult(intent, SELECT_GOOGLE_CONTACT);
	    	
		} catch (Exception e) {}
	}
	
	public void selectFromGroups(){
		try {
			
	    	Intent intent = new Intent(this.fragment.getActivity(), SelectFromGroupsActivity.class);
	    	this.fragment.startActivityForResult(intent, SELECT_GROUP);
	    	
		} catch (Exception e) {}
	}	
	
	public void createContact(TalkingContact contact){
		try {
			Intent intent = new Intent(this.fragment.getActivity(), CreateTalkingContactActivity.class);	    			
			// Passed under "CONTACT_DTO", the same key createdContact reads back from the result.
			intent.putExtra("CONTACT_DTO", contact);
			
	    	fragment.startActivityForResult(intent, CREATE_CONTACT_FROM_SCRATCH);	    			    	
		} catch (Exception e) {}		
	}
	
	
	public ArrayList<GoogleContact> selectedGoogleContacts(int resultCode, Intent data) {
		
		// Stays empty unless the result is OK and both name and address lists are combined without
		// an exception.
		ArrayList<GoogleContact> googleContacts = new ArrayList<GoogleContact>();
		
		if (resultCode == Activity.RESULT_OK) {
			try {
		    	ArrayList<String> CONTACTS_NAME = data.getStringArrayListExtra("CONTACTS_NAME");
		    	ArrayList<String> CONTACTS_ADDRESS = data.getStringArrayListExtra("CONTACTS_ADDRESS");		    		     
		    		     
		    	GoogleContactsHelper helper = new GoogleContactsHelper ();		    	
		    	googleContacts = helper.combineListsIntoContacts(CONTACTS_NAME, CONTACTS_ADDRESS);		    	
		    	} catch (Exception e) {
		    }
	    } 
		return googleContacts;
	}
	
	public ArrayList<String> selectedGroups(int resultCode, Intent data) {
		
		ArrayList<String> groups = new ArrayList<String>();
		
		if (resultCode == Activity.RESULT_OK) {
			try {
				// getStringArrayListExtra returns null when the extra is absent, so an OK result
				// can still yield null here.
				groups = data.getStringArrayListExtra("GROUPS_NAMES");
					    	
		    	} catch (Exception e) {
		    }
	    } 
		return groups;
	}
	
	/**
	 * Añade o actualiza un contacto en la ddbb de talking contacts
	 */
	public boolean createdContact(int resultCode, Intent data, Context context) {
		// True only when the result is OK and the insert or update does not throw.
		boolean isOk = false;
		if (resultCode == Activity.RESULT_OK) {
			try {
				TalkingContact contact = (TalkingContact) data
						.getParcelableExtra("CONTACT_DTO");	
				this.business.insertOrUpdate(contact, context);
				isOk = true;				
			} catch (Exception e) {
			}
		}		
		return isOk;
	}

	public void deleteContact(TalkingContact contactToDelete, Context context) {
		try {
			
			this.business.deleteContact(contactToDelete, context);
			
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the stored contact for this address if one exists, otherwise a new unsaved one with
	 * speak-aloud on; returns null only if the lookup throws.
	 */
	public TalkingContact createContactFromNameAndAddress(String contactName, String address, Context context, boolean isgroup) {
		TalkingContact nuevo = null;		
		try {			
			nuevo = this.business.findByAddress(address, context);		
			if (nuevo==null) {				
				nuevo = new TalkingContact();		
				nuevo.setName(contactName);
				nuevo.setAddress(address);
				nuevo.setIsGroup(isgroup);
				nuevo.setSpeakAloud(true); 
			}			
		} catch (Exception e) {			
		}
		return nuevo;
	}
	
	/**
	 * Crea un contacto si no existe; si existe devuelve null.
	 */
	public TalkingContact createContactIfDoesNotExist(String contactName,
			String contactAddress, Context context, boolean isgroup) {
		
		// Unlike createContactFromNameAndAddress, an existing address yields null, so a non-null
		// result is always a new unsaved contact.
		TalkingContact nuevo = null;		
		try {			
			TalkingContact foundcontact = this.business.findByAddress(contactAddress, context);		
			if (foundcontact==null) {				
				nuevo = new TalkingContact();		
				nuevo.setName(contactName);
				nuevo.setAddress(contactAddress);
				nuevo.setIsGroup(isgroup);
				nuevo.setSpeakAloud(true); 
			} 			
		} catch (Exception e) {			
		}
		return nuevo;		
	}

	public void seeChatMessages() {	

		try {
			
	    	Intent intent = new Intent(this.fragment.getActivity(), SeeChatActivity.class);
	    	// Plain startActivity, so the chat screen returns no result.
	    	this.fragment.startActivity(intent);
	    	
		} catch (Exception e) {}
		
	}

	public void setBusiness(TalkingContactBusiness business) {
		this.business = business;
	}
}
