/*
 * Filters contact lists by a search word and builds contacts from parallel name and address lists.
 */
package com.galvolin.free.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleContactsHelper {
	
	public List<GoogleContact> selectContactsMatching(String filter, Context context, List<GoogleContact> unfilteredListContacts)
	{
		List<GoogleContact> contacts;
		
		if (StringHelper.isNotEmpty(filter))
		{
		   contacts = new ArrayList<GoogleContact>();
		   for (GoogleContact contact : unfilteredListContacts)
		   {
			   if (matches(contact, filter))
			   {
				   contacts.add(contact);
			   }
		   }
		}else
		{
		   // With an empty filter the input list itself is returned, not a copy, so changes to the
		   // result also change the caller's list.
		   contacts = unfilteredListContacts;
		}

		return contacts;
	}
	
	public ArrayList<GoogleContact> combineListsIntoContacts(ArrayList<String> selectedNames, ArrayList<String> selectedAddress)
	{
		ArrayList<GoogleContact> selectedContacts = new ArrayList<GoogleContact>();
		
		try
		{
		    // Names and addresses are paired by index. If the address list is shorter, the
		    // out-of-range read is caught and the contacts built so far are returned.
		    for (int i=0; i<selectedNames.size(); i++)
		    {
			   GoogleContact contact = new GoogleContact();
			   contact.setName(selectedNames.get(i));
			   contact.setEmail(selectedAddress.get(i));
			   selectedContacts.add(contact);
		   }
		}catch (Exception ex)
		{}
		
		return selectedContacts;
	}
	
	private boolean matches(GoogleContact contact, String match) {
		boolean matches = false;
		
		if (StringHelper.wordMatches(contact.getName(), match))
		   matches = true;
		
		if (!matches)
		{
		   if (StringHelper.wordMatches(contact.getEmail(), match))
		     matches = true;
		}
		
		return matches;
	}
}
