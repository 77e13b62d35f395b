package com.zendelia.sdk.util;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Helper Class for loading resources like HTML,JS,CSS to be used by the SDK
 */
public class ResourceLoader {
    public static final String DEFAULT_RESOURCE_DIR = "/com/zendelia/res/";

    /**
     * Loads the content of a file as String
     * @param filename Relative path to the file
     * @return Content of the file as String, or null if the file is empty
     * @throws IllegalArgumentException if no filename is given or the file cannot be found
     */
	public static String loadPlainTextResource(String filename) throws IllegalArgumentException
	{
		// An empty name would resolve to the resource directory itself, so it is rejected along
		// with null.
		if(filename == null || filename.length() <= 0) {
			throw new IllegalArgumentException("No filename specified");		
		}
		// class loader paths take no leading slash
		InputStream in = ResourceLoader.class.getClassLoader().getResourceAsStream("com/zendelia/res/" + filename);
		
		if(in == null) {
			throw new IllegalArgumentException("File with filename " + filename + " could not be found.");
		}
		
		// The \A delimiter matches only the start of input, so one next() call returns the whole
		// stream. An empty file has no token and gives null.
		try (Scanner scnr  = new Scanner(in).useDelimiter("\\A")) {
			return scnr.hasNext() ? scnr.next() : null;
		}
	}
}
