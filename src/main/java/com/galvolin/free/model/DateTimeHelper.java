/*
 * Formats a millisecond timestamp with a caller-given SimpleDateFormat pattern, using the locale
 * of the context's current configuration, so month and day names follow that locale.
 */
package com.galvolin.free.model;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeHelper {
	
	public String calculateDateText(Context ctx, long selectedDateInMillis, String timeFormat)
	{
		Locale currentLocale = ctx.getResources().getConfiguration().locale;
		SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat, currentLocale);
	    String time = dateFormat.format(selectedDateInMillis);
	    
	    return time;
	}

}
