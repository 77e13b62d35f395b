/*
 * Resolves paths under the app's internal files directory and stores single String values there
 * using Java object serialization. writeStringFile creates or overwrites the named file with one
 * serialized String, and readStringFile reads it back; a file not produced this way will not
 * deserialize. Failures are printed rather than thrown, so callers see null or no effect instead
 * of an exception.
 */
package ftv.objects;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;

public class FileManager {

	private static final String TAG = FileManager.class.getName();
	
	public static String getDirectory(Context context){
		return context.getFilesDir().getPath() + "/";
	}
	
	public static String getProfilePhoto(Context context){
		return context.getFilesDir().getPath() + "/profphoto.png";
	}
	
	public static boolean checkIfFileExists(Context c, String filename) {
		File file = new File(c.getFilesDir().getPath() + "/" + filename);
	    return file.exists();
	}
	
	public static boolean deleteFile(Context c, String filename) {
		File file = new File(c.getFilesDir().getPath() + "/" + filename);
		return file.delete();
	}
				
	public static String readStringFile(Context c, String filename) {
		File file = new File(c.getFilesDir().getPath() + "/" + filename);
		String content = null;
		// The try-with-resources closes the stream on both success and failure.
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
			content = (String) ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Stays null when the file is missing, unreadable or not a serialized object, since every
		// such exception is caught above.
		return content;
	}
	
	public static void writeStringFile(Context c, String filename, String valueXML) {
		// FileOutputStream truncates an existing file, so each write replaces the previous value
		// entirely.
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(c.getFilesDir().getPath() + "/" + filename)))) {
			oos.writeObject(valueXML);
			oos.flush();

			Log.e(TAG, "just written the " + filename +" object.");
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
