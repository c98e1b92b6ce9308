package com.gardevan.leadretrieval.helpers;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Class to serialize objects.
 * 
 */
public class SerializationHelper {

	/**
	 * Serialize object to byte array.
	 * 
	 * @param object
	 *            the object
	 * @return the bytes, or null on error
	 */
	public static byte[] serializeObject(Object object) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] ret = null;
		try {
			ObjectOutput out;
			out = new ObjectOutputStream(bos);
			out.writeObject(object);
			out.close();
			ret = bos.toByteArray();
		} catch (Exception e) {
			Log.e("serializeObject", "error", e);
			Log.v("serializeObject err: ", e.getMessage());
		}
		return ret;
	}

	/**
	 * Deserialize byte array to object. <br>
	 * The cast have to be done in the caller.
	 * 
	 * @param bytes
	 *            the bytes
	 * @return the object
	 */
	public static Object deserializeObject(byte[] bytes) {

		ObjectInputStream ois;
		Object object = null;

		try {
			ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			object = ois.readObject();
			ois.close();
		} catch (ClassNotFoundException e) {
			Log.e("deserializeObject", "class not found error", e);
		} catch (IOException e) {
			Log.e("deserializeObject", "io error", e);
		}
		return object;

	}
}
