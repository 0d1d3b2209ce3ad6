/*
 * Forwards broadcasts whose action is "ACTION_QUIET_TIME_CHANGES" to one registered listener;
 * other actions, and broadcasts arriving before a listener is set, are ignored.
 */
package com.galvolin.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QuietTimeChangeMessageReceiver extends BroadcastReceiver {

	public interface QuietTimeChangesListener {
		public void onQuietTimeChange();
	}

	private QuietTimeChangesListener listener;

	public QuietTimeChangeMessageReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("ACTION_QUIET_TIME_CHANGES")) {
			if (listener != null) {
				listener.onQuietTimeChange();
			}
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public void setMessageListener(QuietTimeChangesListener listener) {
		this.listener = listener;
	}
}
