/*
 * Shows a short toast for a string resource id.
 */
package com.galvolin.free.model;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	public static void showToast(int messageId, Context ctx) {
		Toast.makeText(ctx, messageId, Toast.LENGTH_SHORT).show();
	}
}
