package com.zendelia.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * An id per installation of the app: a random UUID written once to a file in the app's files
 * directory and read from there on, so it stays until the app is removed.
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * Synchronized so two threads in this process cannot both create the file.
	 */
	public static synchronized String id(Context context) throws IOException {
		File file = new File(context.getFilesDir(), INSTALLATION);
		if (!file.exists()) {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
			}
			finally {
				out.close();
			}
		}
		// The file is read back on every call. A UUID string is 36 characters, e.g. 8-4-4-4-12 hex
		// digits with hyphens.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
