/*
 * Runs one HTTP request as an AsyncTask and hands the body to the listener given at construction,
 * routing by module. A group of JSON modules is checked as an object and then as an array, a group
 * of raw-text modules passes through unchecked, and every other module must parse as XML.
 * doInBackground returns the body with its line breaks removed, or the text "Connection Timedout!"
 * on any failure; onPostExecute then calls parseXML on success or parseFailed otherwise. setUrl,
 * and setParams for POST, must be called before execute.
 */
package ftv.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ftv.enums.Module;
import ftv.enums.RequestMethod;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;

public class XMLRequestor extends AsyncTask<Void, Void, String>
{
	public interface ParsingXMLResult
	{
		public void parseXML(String xml, Module module) throws Exception;

		public void parseFailed(Module module);
	}

	private ParsingXMLResult pxr;
	private Context context;
	/**
	 * Request body, sent only for POST and written as UTF-8.
	 */
	private String params = "";
	private String URL = "";
	private ftv.enums.Module module;
	private RequestMethod method;

	private int flag = -1;

	public void setParams(String params)
	{
		this.params = params;
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		Log.d("onPreExecute", URL);
	}

	public XMLRequestor(Context context, ParsingXMLResult pxr, ftv.enums.Module module,
			RequestMethod requestMethod)
	{
		this.setParsingXMLResult(pxr);
		this.setContext(context);
		this.setModule(module);
		this.method = requestMethod;
	}

	public void setParsingXMLResult(ParsingXMLResult pxr)
	{
		this.pxr = pxr;
	}

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public void setUrl(String url)
	{
		this.URL = url;
	}

	@Override
	protected String doInBackground(Void... params)
	{
		// Serves as the failure value: it is neither XML nor JSON, so the checking branches turn
		// it into parseFailed, while the raw-text branch compares against it directly.
		String resultStr = "Connection Timedout!";
		try
		{
			java.net.URL url = new URL(this.URL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Both limits are 15 s, so a stalled server makes the task fail instead of waiting
			// without end.
			conn.setReadTimeout(15000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			if (RequestMethod.GET == method)
			{
				conn.setRequestMethod("GET");
			}
			else
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");

				// On Android the default charset is UTF-8, so this byte count matches the UTF-8
				// body written below.
				conn.setRequestProperty("Content-Length", String.valueOf(this.params.getBytes().length));

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(this.params);

				writer.close();
				os.close();
			}

			conn.connect();

			InputStream is = conn.getInputStream();
			resultStr = readIt(is).toString();
			is.close();
			conn.disconnect();
		}
		catch (SocketTimeoutException e)
		{
		}
		catch (Exception e)
		{
			// Any other failure (no connection, an HTTP error) answers as a time-out does, so
			// onPostExecute reports it as failed instead of handing the error to parseXML.
			resultStr = "Connection Timedout!";
		}
		return resultStr;
	}

	private void checkXML(String xml) throws Exception
	{
		// A blank reply is refused outright, so an empty body fails for every module in the XML
		// branch.
		if (!xml.trim().equals(""))
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Every XML reply passes here before a screen parses or caches it: one with a
				// DOCTYPE is refused, so no screen's parser meets external entities.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				//parser does not support this feature
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			StringReader sr = new StringReader(xml);
			InputSource is = new InputSource(sr);
			// The parsed document is discarded; only whether parsing throws matters.
			builder.parse(is);
		}
		else
		{
			throw new Exception();
		}
	}

	private void checkJSONObj(String json) throws Exception
	{
		new JSONObject(json);
	}

	private void checkJSONArr(String json) throws Exception
	{
		new JSONArray(json);
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		if (result == null)
		{
			result = "";
		}

		if (getModule() == Module.LOGIN || getModule() == Module.USER_POINTS || getModule() == Module.QRCODE
				|| getModule() == Module.UPDATES || getModule() == Module.GETDRAWS || getModule() == Module.SHOP
				|| getModule() == Module.PREMIUM)
		{
			Log.e("result", result + "<---");
			try
			{
				// USER_POINTS is the only JSON module whose empty reply is passed on without
				// checking.
				if (getModule() == Module.USER_POINTS && result.trim().equals(""))
				{
					pxr.parseXML(result, getModule());
				}
				else
				{
					Log.e("result", "checkJSON OK?");
					checkJSONObj(result);
					Log.e("result", "checkJSON OK");
					pxr.parseXML(result, getModule());
				}
			}
			catch (Exception e)
			{
				// Reached when the reply is not a JSON object, and also when parseXML itself
				// throws. In that case the reply is tried as an array and may reach parseXML a
				// second time.
				Log.e("result", "checkJSON NO GOOD!");
				try
				{
					Log.e("result", "checkJSON OK?");
					checkJSONArr(result);
					Log.e("result", "checkJSON OK");
					pxr.parseXML(result, getModule());
				}
				catch (Exception e2)
				{
					Log.e("result", "checkJSON NO GOOD!");
					pxr.parseFailed(getModule());
				}
			}
		}
		else if (getModule() == Module.FASHIONTV_LIVESTREAM || getModule() == Module.JOIN_DRAW
				|| getModule() == Module.TRACKER_AD || getModule() == Module.TRACKER_F_LIKE
				|| getModule() == Module.TRACKER_IMAGE || getModule() == Module.TRACKER_LIVESTREAM
				|| getModule() == Module.TRACKER_LOGIN || getModule() == Module.TRACKER_LOGIN_FB
				|| getModule() == Module.TRACKER_PRODUCT_QR || getModule() == Module.TRACKER_REFERRAL
				|| getModule() == Module.TRACKER_START || getModule() == Module.TRACKER_VIEW
				|| getModule() == Module.SHARE_APP || getModule() == Module.ANDROID_URL
				|| getModule() == Module.IOS_URL)
		{

			// responses for these modules are not checked as XML
			if (!result.equals("Connection Timedout!"))
			{
				// Exceptions thrown by the listener's own parsing are reported back to it as
				// parseFailed.
				try
				{
					pxr.parseXML(result, getModule());
				}
				catch (Exception e)
				{
					e.printStackTrace();
					pxr.parseFailed(getModule());
				}
			}
			else
			{
				pxr.parseFailed(getModule());
			}
		}
		else
		{
			Log.e("result", result + "<---");
			try
			{
				// The failure text, any body that is not well-formed XML, and any exception from
				// the listener's parseXML all end in parseFailed.
				checkXML(result);
				pxr.parseXML(result, getModule());
			}
			catch (Exception e)
			{
				Log.e("parseXML", "error");
				e.printStackTrace();
				pxr.parseFailed(getModule());
			}
		}
	}

	/**
	 * readLine drops line terminators and none are put back, so a multi-line body comes out as one
	 * line; the reader decodes with the default charset.
	 */
	public StringBuilder readIt(InputStream stream) throws IOException, UnsupportedEncodingException
	{
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
		String line;
		while ((line = rd.readLine()) != null)
		{
			total.append(line);
		}
		return total;
	}

	public int getFlag()
	{
		return flag;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
	}

	public Module getModule()
	{
		return module;
	}

	public void setModule(Module module)
	{
		this.module = module;
	}
}
