/*
 * Normalizes strings read from JSON, turning empty values or the literal text null into an empty
 * string or a caller default. It also formats Unix-second timestamps as day, month, year and time,
 * trims purchase messages, and uses an Android Context to resolve file paths and read raw resource
 * text.
 */
package com.gardevan.leadretrieval.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
	
	/**
	 * Shared formatter used by getDateJSON; the pattern has two spaces between the date and the
	 * time.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy  HH:mm");
	
    /**
     * Returns the value unchanged unless it is null, empty or the text null in any letter case,
     * such as NULL, which all give an empty string.
     */
    public static String getJSONValue (String value){
		if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)){
			return value;
		}
    	return "";
    }
    
	/**
	 * Normalizes first, so the text null also falls back to the default; for example
	 * getJSONValue("null", "-") returns "-".
	 */
	public static String getJSONValue (String value, String defaultValue){
		value = getJSONValue (value);
		if (TextUtils.isEmpty(value)){
			return defaultValue;
		}
		return value;
	}
	
	public static String getDateJSON(String date){
		date = getJSONValue (date);
		if (!TextUtils.isEmpty(date)){
			try{
				// The string is read as seconds since the epoch and multiplied by 1000 for Date's
				// milliseconds; a non-integer such as "1.5" throws and falls through to the empty
				// result.
				long ts = Long.valueOf(date);
				Date d = new Date();
				d.setTime(ts * 1000L);
				return sdf.format(d);
			}catch(Exception e){}
		}
		return "";
	}
	
	public static String formatPurchaseMessage(String msj){
		if (!TextUtils.isEmpty(msj)){
	        // Keeps only the text before the first opening parenthesis, so "Gold pass (2 items)"
	        // becomes "Gold pass " with its trailing space; text without one is returned whole.
	        int pos = msj.indexOf("(");
	        if (pos > -1){
	        	msj = msj.substring(0, pos);
	        }
	        return msj;
		}
		return "";
	}
	
	/**
	 * Get the absolute path of a file in the app's external files directory,
	 * or of the directory itself when no file name is given.
	 */
	public static String getUriPrivateFile(String filePath, final Context context) {
		File storageFile;
		if (!TextUtils.isEmpty(filePath)) {
			storageFile = new File(context.getExternalFilesDir(null), filePath);
		} else {
			storageFile = context.getExternalFilesDir(null);
		}
		// When no file name is given and getExternalFilesDir returns null, the call below throws
		// and the catch returns null.
		try {
		    return storageFile.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
	
	public static String readRawTextFile(Context ctx, int resId)
	{
	    InputStream inputStream = ctx.getResources().openRawResource(resId);

	    InputStreamReader inputreader = new InputStreamReader(inputStream);
	    BufferedReader buffreader = new BufferedReader(inputreader);
	    String line;
	    StringBuilder text = new StringBuilder();

	    try {
	        // readLine strips each line ending, and a newline is appended after every line, so
	        // non-empty output always ends in a newline.
	        while (( line = buffreader.readLine()) != null) {
	            text.append(line);
	            text.append('\n');
	        }
	    } catch (IOException e) {
	        // A read error returns null rather than partial text; the finally block still closes
	        // the reader, and closing it closes the raw stream too.
	        return null;
	    } finally {
	        try {
	            buffreader.close();
	        } catch (IOException e) {
	        }
	    }
	    return text.toString();
	}	
}
