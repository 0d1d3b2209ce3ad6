/*
 * Appends timestamped lines to a text file on external storage, but only while the static active
 * flag is set. AppendToLog resolves the file path once and caches it in a static field, creates
 * the file if it is missing, then opens it in append mode for a single line. All I/O errors are
 * ignored.
 */
package com.galvolin.free.log;

import hirondelle.date4j.DateTime;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.TimeZone;

public class LogFile {
	
	private static String logFileName = null;
	private static String LOG_FILENAME = "/logtalkmail.txt";
	private static boolean active = false;
	
	public LogFile() {
		super();
	}
	
	public static void AppendToLog(String text)
	{
		if (active)
		{
		   calculateLogFileName();

		   if (logFileName != null)
		   {
			   File logFile = ensureLogFileExist();
			   try {
				  appendLine(text, logFile);
			   } catch (IOException e) {
				 //Fail silently
			   }
		  }
		}
	}
	
	private static File ensureLogFileExist() {

		File logFile = new File(logFileName);
	    if (!logFile.exists()) {
		    try {
			      logFile.createNewFile();
		    }catch (IOException e) {
		    	//Fail silently
		    }
	    }
		return logFile;
	}
	
	private static void appendLine(String text, File logFile) throws IOException {

	    BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
	    // Each line reads "*", then the current time in the default zone, then "=>", then the
	    // text.
	    buf.append("*");
	    DateTime now = DateTime.now(TimeZone.getDefault());
	    buf.append(now.toString());
	    buf.append("=>");
	    buf.append(text);
	    buf.newLine();
	    buf.close();
	}
	
	/**
	 * The first storage location found wins, "sdCard" before "externalSdCard". If neither exists,
	 * the name stays null, nothing is written, and the lookup runs again on the next call.
	 */
	private static void calculateLogFileName()
	{
		if (logFileName == null)
		{
		   Map<String, File> externalLocations = ExternalStorage.getAllStorageLocations();
		   File sdCard = externalLocations.get("sdCard");
		   if (sdCard != null)
			  logFileName = sdCard + LOG_FILENAME;
		   else{
			  File externalSdCard = externalLocations.get("externalSdCard");
		      if (externalSdCard != null)
				  logFileName = externalSdCard + LOG_FILENAME;
		   }
		}
	}
}
