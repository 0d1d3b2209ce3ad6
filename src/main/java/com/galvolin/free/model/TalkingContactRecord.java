package com.galvolin.free.model;

import com.orm.SugarRecord;

/**
 * Stored through Sugar ORM; TalkingContactBusiness converts it to and from TalkingContact.
 */
public class TalkingContactRecord extends SugarRecord {
	String name;
	String nickname;
	String address;
	boolean speakAloud;
	boolean isGroup;
}
