package com.galvolin.free.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the talking contacts. Order 1 sorts by nickname, any other value by name.
 */
public class TalkingContactBusiness {

	/**
	 * A contact without id, or whose row is gone, is inserted; its new id is set on it.
	 */
	public void insertOrUpdate(TalkingContact contact, Context context) {
		TalkingContactRecord record = null;
		if (contact.getId() != null)
			record = TalkingContactRecord.findById(TalkingContactRecord.class, contact.getId());
		if (record == null)
			record = new TalkingContactRecord();
		record.name = contact.getName();
		record.nickname = contact.getNickName();
		record.address = contact.getAddress();
		record.speakAloud = contact.isSpeakAloud();
		record.isGroup = contact.isGroup();
		record.save();
		contact.setId(record.getId());
	}

	public void deleteContact(TalkingContact contact, Context context) {
		TalkingContactRecord record = TalkingContactRecord.findById(TalkingContactRecord.class, contact.getId());
		if (record != null)
			record.delete();
	}

	/**
	 * The address is compared ignoring case; null when no contact has it.
	 */
	public TalkingContact findByAddress(String address, Context context) {
		List<TalkingContactRecord> records = TalkingContactRecord.find(TalkingContactRecord.class, "address = ? COLLATE NOCASE", address);
		return records.isEmpty() ? null : toContact(records.get(0));
	}

	/**
	 * An empty query gives every contact; otherwise those whose name, nickname or address
	 * contains it, ignoring case.
	 */
	public List<TalkingContact> findContactsMatching(String query, int order, Context context) {
		String orderBy = (order == 1 ? "nickname" : "name") + " COLLATE NOCASE ASC";
		List<TalkingContactRecord> records = TalkingContactRecord.find(TalkingContactRecord.class, null, null, null, orderBy, null);
		List<TalkingContact> contacts = new ArrayList<>();
		for (TalkingContactRecord record : records) {
			if (StringHelper.isEmpty(query) || StringHelper.wordMatches(record.name, query)
					|| StringHelper.wordMatches(record.nickname, query) || StringHelper.wordMatches(record.address, query))
				contacts.add(toContact(record));
		}
		return contacts;
	}

	private TalkingContact toContact(TalkingContactRecord record) {
		TalkingContact contact = new TalkingContact();
		contact.setId(record.getId());
		contact.setName(record.name);
		contact.setNickName(record.nickname);
		contact.setAddress(record.address);
		contact.setSpeakAloud(record.speakAloud);
		contact.setIsGroup(record.isGroup);
		return contact;
	}
}
