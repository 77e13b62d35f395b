/*
 * Builds request URLs from a parameter map or from an ad-server JSON reply, and reads that reply's
 * response type. Both JSON methods go through getRequestParams, whose request object supplies url,
 * parameter and response_type. Values pass through URLUtil.encodeUrl, while keys are appended as
 * they are.
 */
package com.zendelia.sdk.connection.helper;

import com.zendelia.sdk.util.URLUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
	
	/**
	 * Pairs follow serverUrl after a leading "&", never "?". The counter check keeps a trailing
	 * "&" off the last pair, and a null value leaves just "key=". Example: "u?x=1" with {a:null}
	 * gives "u?x=1&a=".
	 */
	public String constructGetRequestString(Map<String,String> params, String serverUrl){
		StringBuilder builder = new StringBuilder();
		builder.append(serverUrl);
		if(params != null && !params.isEmpty()){
			builder.append("&");
			Iterator<String> iter = params.keySet().iterator();
			int counter = 0;
			while(iter.hasNext()){
				String currentKey = iter.next();
				String currentValue = params.get(currentKey);
				builder.append(currentKey);
				builder.append("=");
				if(currentValue != null)
				builder.append(URLUtil.encodeUrl(currentValue));
				if(counter != params.size() -1)
					builder.append("&");		
				counter++;
			}
		}
		return builder.toString();
	}



	/**
	 * Descends from the first top-level key that keys() yields, through provider and then request.
	 * An empty object gives null, and a missing level throws JSONException.
	 */
	private JSONObject getRequestParams(JSONObject jObject)
			throws JSONException {
		JSONObject requestObject = null;
		if(jObject != null){
			Iterator<String> iter = jObject.keys();
			if(iter.hasNext()){
				String yocKey = iter.next();
				requestObject = jObject.getJSONObject(yocKey).getJSONObject("provider").getJSONObject("request");
			}
		}
		return requestObject;
	}

	public String getRequestType(JSONObject jObject) throws JSONException {
		JSONObject requestObject = null;
		if(jObject != null){
		requestObject = getRequestParams(jObject);
		if(requestObject != null){
		return requestObject.getString("response_type");
		}
		}
		return null;
	}

	public String createRequestFromJSONObject(JSONObject jObject) throws JSONException {
		StringBuilder builder = new StringBuilder();
		if(jObject != null){
			JSONObject requestObject = getRequestParams(jObject);
			if(requestObject != null){
				String serverUrl = requestObject.getString("url");
				// Without a parameter object the bare url is returned. Otherwise the result starts
				// with url plus "?&" and skips entries keyed "m".
				if(!requestObject.has("parameter"))
				return builder.append(serverUrl).toString();
				builder.append(serverUrl+"?");
				JSONObject paramsObject = requestObject.getJSONObject("parameter");
				Iterator<String> paramKeys = paramsObject.keys();
				builder.append("&");
				int counter = 0;
				while(paramKeys.hasNext()){
					String current = paramKeys.next();
					String paramValue = paramsObject.getString(current);
					if(!current.equals("m")){
						builder.append(current);	
						builder.append("=");
						builder.append(URLUtil.encodeUrl(paramValue));
						if(counter != paramsObject.length() -1)
								builder.append("&");	
						counter++;					
					}
				}						
			}
		}
		return builder.toString();
	}

	public String constructGetRequestStringAndReturn(String requestString) {
		StringBuilder builder = new StringBuilder();
		builder.append(requestString);
		return builder.toString();
	}
}
