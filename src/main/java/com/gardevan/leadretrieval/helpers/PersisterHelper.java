package com.gardevan.leadretrieval.helpers;

import android.util.Log;

import com.gardevan.leadretrieval.configuration.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Recoge una estructura de datos en bytes y los guarda en un fichero. La ausencia del fichero indica tambien si la
 * aplicacion se ejecuta por primera vez.
 * 
 */
public class PersisterHelper {

	private static final String INSTALLATION = "lr_datasingleton.ser";
	File installation_file = new File(Constants.FILES_PATH, INSTALLATION);

	/**
	 * Indica si es o no la primera vez que la aplicacion se ejecuta en el dispositivo
	 * 
	 * @return True if is the first installation
	 */
	public boolean isFirstInstallation() {
		return !installation_file.exists();
	}

	/**
	 * Check de exist the file
	 * 
	 * @return Exist??
	 */
	public boolean existFile() {

		boolean exist = false;

		try {
			exist = installation_file.exists();
		} catch (Exception ex) {
			exist = false;
		}

		return exist;
	}

	/**
	 * Read the bytes of the file.
	 * 
	 * @return Binary info on bytes
	 * @throws IOException
	 */
	public byte[] readFile() throws IOException {
		try (RandomAccessFile f = new RandomAccessFile(installation_file, "r")) {
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			return bytes;
		}
	}

	/**
	 * Write the bytes on the file
	 * 
	 * @param bytes
	 * @return true if the file was written
	 * @throws IOException
	 */
	public boolean writeFile(byte[] bytes) throws IOException {
		boolean result = false;

		try (FileOutputStream out = new FileOutputStream(installation_file)) {
			out.write(bytes);
			result = true;
		} catch (Exception e) {
			Log.v("ERROR", "Can't write config file: " + e.getMessage());
		}

		return result;
	}

	/**
	 * Erase the file of the file system
	 */
	public boolean removeFile() {

		boolean result = false;

		try {
			result = installation_file.delete();
		} catch (Exception ex1) {
			try {
				// Clear the file in case that can't be delete.
				writeFile(new byte[0]);
				result = true;
			} catch (Exception ex2) {
				result = false;
			}
		}

		return result;
	}
}
