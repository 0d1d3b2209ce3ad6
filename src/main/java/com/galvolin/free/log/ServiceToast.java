/*
 * Wraps a short toast in a Runnable so it can be handed to a Handler and shown on a thread with a
 * Looper, such as the main thread.
 */
package com.galvolin.free.log;

import android.content.Context;
import android.widget.Toast;

public class ServiceToast implements Runnable {
	
	private String txt;
	private Context ctx;
	
	public ServiceToast(Context context, String text) {
		super();
		this.txt = text;
		this.ctx = context;
	}

	@Override
	public void run() {
	    Toast.makeText(ctx, txt, Toast.LENGTH_SHORT).show();
	}
}
