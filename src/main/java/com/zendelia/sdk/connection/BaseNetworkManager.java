/*
 * Runs a two-step ad fetch and reports its outcome to an ActionTracker. constructConnectionAndHit
 * sends a GET built from the given parameters. Its handler parses the JSON reply and, unless the
 * first entry carries an error message, builds a second GET from it. The second handler checks
 * that the reply is template code, wraps fragments into an HTML page and hands the page on. Start,
 * delivery and network or parse failures reach the tracker only while the current view name is
 * YocView or YocAdManager. Content checks on the ad reply report failure regardless of the view
 * name.
 */
package com.zendelia.sdk.connection;

import android.os.Handler;
import android.os.Message;

import com.zendelia.sdk.connection.helper.RequestHelper;
import com.zendelia.sdk.exc.YocSDKException;
import com.zendelia.sdk.parse.JSONParser;
import com.zendelia.sdk.util.Constants;
import com.zendelia.sdk.view.category.ActionTracker;
import com.zendelia.sdk.view.context.ViewContext;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseNetworkManager {

	private static final String ERROR_MESSAGE_KEY = "error_message";

	private static final String CONNECTION_PROTOCOL = "http";

	private static final String WEBSERVER_HOST = Constants.AD_SERVER_HOST;

	public void getData() {

	}

	public void constructConnectionAndHit(final String successMessage, final String startingMessage,
			final Map<String, String> referenceData,
			final ActionTracker actionTracker, final String classString, 
			final String serverUrl) {

		
		// Both handlers use Handler's no-argument constructor, which binds to the calling thread's
		// Looper. This method must therefore be called from a thread that has a Looper, and the
		// replies are handled on that thread.
		final Handler handler = new YocTagResponseHandler(this, 
				actionTracker, classString, startingMessage);
		HttpConnection connection = new HttpConnection(
				handler);

		RequestHelper requestHelper = new RequestHelper();
		String requestUrl = requestHelper.constructGetRequestString(
				referenceData, serverUrl);

		connection.get(requestUrl);
		// The start callback is sent after the request has been issued, and only under the
		// view-name rule in notifyActivityAboutAdRequestStart.
		notifyActivityAboutAdRequestStart(actionTracker);

	}

	/**
	 * Looks only at the first key of the reply, whose value must itself be a JSON object or
	 * getJSONObject throws. Returns that object's error_message, or null when it has none; a null
	 * reply, or one with no keys, yields "Unknown error". Example: {"a":{"error_message":"x"}}
	 * gives "x", while {"a":{}} gives null and the flow goes on.
	 */
	private String isErrorReturned(final JSONObject jObject)
			throws JSONException {
		if (jObject != null) {
			Iterator<String> iter = jObject.keys();
			if (iter.hasNext()) {
				String yocKey = iter.next();

				JSONObject tempObject = jObject.getJSONObject(yocKey);

				Boolean isError = tempObject.has(ERROR_MESSAGE_KEY);

				return isError ? tempObject.getString(ERROR_MESSAGE_KEY)
						: null;
			}

		}

		return "Unknown error";
	}

	/**
	 * 
	 * @param jString
	 *            the JSON response of the tag request
	 * @param actionTracker
	 *            the action tracker
	 * @param classString
	 *            the class string
	 * @throws JSONException
	 */
	protected void parseJSONAndConstructConnection(final String jString,
			final ActionTracker actionTracker, final String classString)
			throws JSONException {

		RequestHelper reqhelper = new RequestHelper();

		JSONParser jParser = new JSONParser(jString);
		JSONObject jObject = jParser.parseResponse();

		String errorMessage;
		// A non-null result, including "Unknown error", ends the flow here, and no second request
		// is sent.
		if ((errorMessage = isErrorReturned(jObject)) != null) {
			notifyActivityAboutAdLoadingFailure(errorMessage, classString,
					actionTracker);
		} else {

			// RequestHelper derives both the second request URL and its type from the same parsed
			// object; the type later decides whether the reply is wrapped.
			String requeststring = reqhelper
					.createRequestFromJSONObject(jObject);

			String requestType = reqhelper.getRequestType(jObject);

			Handler handler = new AdResponseHandler(this, 
					classString, actionTracker, requestType);
			HttpConnection connection = new HttpConnection(handler);
			connection.get(requeststring);
		}
	}

	/**
	 * Wraps a script fragment returned by the ad server into an HTML page.
	 * 
	 * @param responseString
	 * @return the HTML page
	 */
	private String surroundResponseWithHtmlTags(String responseString) {
		// Example: the reply alert(1) becomes a page whose body has no margin, padding or
		// scrolling and a transparent background, and holds only <script
		// type='text/javascript'>alert(1)</script>.
		String surroundedString = "<html><head></head>"
				+ "<body style='margin:0;padding:0;overflow:hidden;background:transparent;'>"
				+ "<script type='text/javascript'>" + responseString
				+ "</script></body></html>";
		return surroundedString;

	}

	/**
	 * 
	 * @param responseHTML
	 *            the response of the ad request
	 * @param classString
	 *            the class string
	 * @param actionTracker
	 *            the action tracker
	 * @param requestType
	 *            the request type
	 */
	private void chainOfResponsibilities(
			String responseHTML, final String classString,
			final ActionTracker actionTracker, String requestType) {

		// A null reply is reported as a failure with a null message.
		if (responseHTML != null) {
			try {
				// Parsing as JSON is only a probe: if it succeeds, the server sent data rather
				// than template code, so loading fails. The JSONException path is the normal one.
				new JSONObject(responseHTML);
				actionTracker
						.onAdLoadingFailed(
								null,
								"received JSON object, expecting template code: "
										+ responseHTML, false);
			}
			catch (JSONException e) {

				// A reply starting with the GIF89a signature is image data and is rejected, as is
				// an empty string.
				if (responseHTML.startsWith("GIF89a")) {
					actionTracker
							.onAdLoadingFailed(
									null,
									"received binary data, expecting template code: "
											+ responseHTML, false);

				}
				else if (responseHTML.length() <= 0) {
					actionTracker.onAdLoadingFailed(null,
							"received empty response from ad server", false);
				}
				else {
					// Only replies whose request type is exactly "fragment" are wrapped; a null or
					// any other type passes the reply on unchanged.
					if (requestType != null
							&& requestType.equals("fragment"))
						responseHTML = surroundResponseWithHtmlTags(responseHTML);
					// The finished page goes to the tracker only while the current view name is
					// YocView or YocAdManager; otherwise it is dropped.
					if (ViewContext.getInstance()
							.getCurrentViewName() != null
							&& (ViewContext
									.getInstance()
									.getCurrentViewName()
									.equals("YocView") || ViewContext
									.getInstance()
									.getCurrentViewName()
									.equals("YocAdManager"))) {
						actionTracker.onAdResponseReceived(null,
								responseHTML);
					}
					else {
						if (classString.equals("conversion")) {

						}

					}
				}
			}

		}
		else
			actionTracker.onAdLoadingFailed(null, responseHTML,
					false);

	}

	/**
	 * 
	 * @param responseHTML
	 * @param classString
	 * @param actionTracker
	 */
	protected void notifyActivityAboutAdLoadingFailure(
			final String responseHTML, final String classString,
			final ActionTracker actionTracker) {
			// Failures from both request steps come here, so they are reported only under the same
			// view-name rule. The text passed along is an exception or error message, not HTML,
			// despite the parameter name.
			if (ViewContext.getInstance().getCurrentViewName() != null
					&& (ViewContext.getInstance().getCurrentViewName()
							.equals("YocView") || ViewContext
							.getInstance().getCurrentViewName()
							.equals("YocAdManager"))) {
				actionTracker.onAdLoadingFailed(null, responseHTML,
						false);
			}
			else {
				if (classString.equals("conversion")) {

				}
			}
	}

	private void notifyActivityAboutAdRequestStart(
			final ActionTracker actionTracker) {
			if (ViewContext.getInstance().getCurrentViewName() != null
					&& (ViewContext.getInstance().getCurrentViewName()
							.equals("YocView") || ViewContext
							.getInstance().getCurrentViewName()
							.equals("YocAdManager"))) {
				actionTracker.onAdRequestStarted(null);
				return;
			}
			else {
				return;
			}
	}
	
	public static String buildYOCTagRequestURL(final String yocTagHash) throws YocSDKException {
		
		if (yocTagHash == null)
			throw new YocSDKException("Parameter yocTagHash is not set. Please provide a valid YOC Tag hash");
		
		if (yocTagHash.length() <= 0)
			throw new YocSDKException("Parameter yocTagHash length is null. Please provide a valid YOC Tag hash");
		
		StringBuilder sb = new StringBuilder();
		sb.append(CONNECTION_PROTOCOL);
		sb.append("://");
		sb.append(WEBSERVER_HOST);
		sb.append("/app/config.");
		sb.append(yocTagHash);
		sb.append(".json?");
		return sb.toString();
	}
	
	
	/**
	 * Handler for Response of YocTag in order to get the request string from
	 * json-data
	 */
	private static final class YocTagResponseHandler extends 
	 		Handler {

		private final BaseNetworkManager 	_networkMgr;
		private final ActionTracker			_actionTracker;
		private final String _classString;
		private final String _startingMessage;

		/**
		 * @param networkMgr
		 * @param actionTracker
		 * @param classString
		 * @param startingMessage
		 */
		private YocTagResponseHandler(
				final BaseNetworkManager networkMgr, 
				final ActionTracker actionTracker,
				final String classString, 
				final String startingMessage) {
			_networkMgr = networkMgr;
			_actionTracker = actionTracker;
			_classString = classString;
			_startingMessage = startingMessage;
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// FAILED must carry an Exception in obj, and FINISHED carries the response body, read
			// via toString; any other what value is ignored.
			switch (msg.what) {
				// request failed
				case HttpConnection.FAILED:
					Exception ex = (Exception) msg.obj;
					_networkMgr.notifyActivityAboutAdLoadingFailure(ex.getMessage(), 
							_classString, _actionTracker);
					break;
				// request finished
				case HttpConnection.FINISHED:
					try {							
						// A malformed reply, or a first entry that is not an object, surfaces here
						// as JSONException and becomes a failure callback.
						_networkMgr.parseJSONAndConstructConnection(msg.obj
								.toString(), _actionTracker, _classString);
					} 
					catch (JSONException e) {
						_networkMgr.notifyActivityAboutAdLoadingFailure(
								e.getMessage(), _classString, _actionTracker);
					}
					break;
			}
		}

	}

	
	/**
	 * Handler for the response of the ad request, which passes the received
	 * template code on
	 */
	private static final class AdResponseHandler extends Handler {

		private final BaseNetworkManager 	_networkMgr;
		private final String 				classString;
		private final ActionTracker 		_actionTracker;
		private final String 				_requestType;

		/**
		 * @param networkMgr
		 * @param classString
		 * @param actionTracker
		 * @param requestType
		 */
		private AdResponseHandler(final BaseNetworkManager networkMgr, 
				final String classString,
				final ActionTracker actionTracker, final String requestType) {
			_networkMgr = networkMgr;
			this.classString = classString;
			_actionTracker = actionTracker;
			_requestType = requestType;
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// request failed
				case HttpConnection.FAILED:
					Exception ex = (Exception) msg.obj;
					_networkMgr.notifyActivityAboutAdLoadingFailure(ex.getMessage(), classString, 
							_actionTracker);
					break;
				// request finished
				case HttpConnection.FINISHED:	

					// Unlike the first step, no JSONException can escape here, since
					// chainOfResponsibilities catches its own probe.
					_networkMgr.chainOfResponsibilities(msg.obj.toString(),
							classString, _actionTracker, _requestType);
					break;
			}
		}

	}
}
