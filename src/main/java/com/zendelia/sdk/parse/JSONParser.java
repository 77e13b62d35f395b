package com.zendelia.sdk.parse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for processing the JSON string response
 * received from the YOC ad server.
 */
public class JSONParser {

	private String jsonString;
	private JSONObject dataObject;
	
	/**
	 * @param jsonStr The JSON string 
	 */
	public JSONParser(String jsonStr) {
		jsonString = jsonStr;
	}
	
	/** 
	 * Method used for parsing the JSON string received by the YOC ad server. 
	 * 
	 * @return A JSONObject containing the server response in a processed form
	 * @throws JSONException if the string is not valid JSON
	 * @see JSONObject
	 */
	public JSONObject parseResponse() throws JSONException {
		// Each call builds a new JSONObject from the stored string and replaces dataObject, so
		// repeated calls never share state. A null string makes the constructor throw rather than
		// return null.
		dataObject = new JSONObject(jsonString);
		return dataObject;
	}
}
