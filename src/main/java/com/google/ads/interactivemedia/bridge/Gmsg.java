/*
 * Represents one message exchanged with a web page as a command name plus string parameters.
 * fromUrl parses an incoming URL into a Gmsg, and create builds one from alternating keys and
 * values. toJavascriptUrl turns a Gmsg back into a javascript: call for the page. Equality and
 * hashing compare the command and the parameter map.
 */
package com.google.ads.interactivemedia.bridge;

import android.net.Uri;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Gmsg
{
	/**
	 * Creates a new {@link Gmsg} from provided URL.
	 * 
	 * @param urlString
	 *            string representing the full message, including path
	 *            and parameters
	 * @return new {@link Gmsg}
	 */
	public static Gmsg fromUrl(String urlString) {
		Uri uri = Uri.parse(urlString);
		// substring(1) drops the leading slash, so the path "/log" gives the command "log".
		String command = uri.getPath().substring(1);

		Map<String, String> paramsMap = new HashMap<String, String>();
		String encodedQuery = uri.getEncodedQuery();
		if (encodedQuery != null) {
			String[] params = encodedQuery.split("&");
			for (String param : params) {
				// Pairs come from splitting on '&'. A pair with no '=' is skipped, and only the
				// first '=' splits, so "a=b=c" gives name "a" and value "b=c".
				int equalIndex = param.indexOf('=');
				if (equalIndex == -1)
					continue;

				String name = param.substring(0, equalIndex);
				String value = param.substring(equalIndex + 1);
				// URLDecoder turns '+' into a space and decodes %XX escapes. When a name repeats,
				// the later value replaces the earlier one.
				paramsMap.put(URLDecoder.decode(name), URLDecoder.decode(value));
			}
		}

		return new Gmsg(command, paramsMap);
	}

	public static Gmsg create(String command, String... paramKeyValues) {
		// Keys and values must alternate, so an odd count is rejected. For example, create("log",
		// "m", "hi") gives the params {m=hi}.
		if (paramKeyValues.length % 2 != 0)
			throw new IllegalArgumentException("paramKeyValues");

		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < paramKeyValues.length; i += 2)
			params.put(paramKeyValues[i], paramKeyValues[i + 1]);

		return new Gmsg(command, params);
	}

	private final String command;
	private final Map<String, String> params;

	private Gmsg(String command, Map<String, String> params) {
		this.command = command;
		// The map is stored as given and getParams returns it unchanged, so callers can add
		// entries to it, as requestAd does.
		this.params = params;
	}

	public final String getCommand() {
		return command;
	}

	public final Map<String, String> getParams() {
		return params;
	}

	/* Builds the javascript: URL that delivers this message to the page. */
	public final String toJavascriptUrl() {
		// The params are serialized as a JSON object, while the command is inserted between single
		// quotes exactly as it is.
		String jsonParams = new JSONObject(params).toString();
		return "javascript:adsense.mobileads.afmanotify.receiveMessage('"
				    + command + "', " + jsonParams + ");";
	  
	}

	@Override
	public final String toString() {
		return "Gmsg [command=" + command + ", params=" + params + "]";
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((command == null) ? 0 : command.hashCode());
		result = prime * result + ((params == null) ? 0 : params.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Gmsg other = (Gmsg) obj;
		if (command == null) {
			if (other.command != null) {
				return false;
			}
		} else if (!command.equals(other.command)) {
			return false;
		}
		if (params == null) {
			if (other.params != null) {
				return false;
			}
		} else if (!params.equals(other.params)) {
			return false;
		}

		return true;
	}

}
