/*
 * Reads and writes one integer sort option under a fixed key in a private preferences file.
 */
package com.galvolin.free.model;

import android.content.Context;

/**
 * Keeps the contact list's sort option (see TalkingContactBusiness) in SharedPreferences.
 */
public class TalkingContactsOrderHelper {
	private static final String FILE = "talking_contacts_order";
	private static final String KEY = "order";

	public int getStoreSortContactsOption(Context ctx) {
		// Defaults to 0 when nothing is stored, which TalkingContactBusiness treats as sort by
		// name.
		return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(KEY, 0);
	}

	public void storeSortContactsOption(Context ctx, int order) {
		// `apply` writes in the background, while the in-memory value is updated at once for later
		// reads.
		ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(KEY, order).apply();
	}
}
