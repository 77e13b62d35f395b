package ftv.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's own content server, which cannot be had here. A small HTTP server on
 * this machine (port 8117, the address Configurations.SERVER_URL names) that answers every
 * endpoint the app calls from the data file stubs/content.json and serves the placeholder
 * images in stubs/images. Each part of the app registers its endpoints in a class of its own.
 * Run it alone with: mvn -q compile exec:java -Dexec.mainClass=ftv.server.ContentServer
 * -Dexec.classpathScope=compile
 */
public class ContentServer
{
	public static final int PORT = 8117;
	public static final String BASE_URL = "http://localhost:" + PORT;
	public static final String EMPTY_XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>";

	private static final String HTTP_KEY = "ftv.server.http";
	private static ContentServer running;

	/** The data file, loaded at start; endpoints read and change it in memory. */
	public final JSONObject data;
	/** Every tracker event received, as its parameters. */
	public final List<Map<String, String>> trackerEvents = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private HttpServer http;

	public interface Endpoint
	{
		/** Returns the reply body: XML, JSON or plain text. */
		String reply(Request request) throws Exception;
	}

	/** One request: its parameters (query and form body) and the offset of "URL/10". */
	public static class Request
	{
		public int offset;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		public String param(String name)
		{
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	private ContentServer() throws Exception
	{
		data = new JSONObject(new String(Files.readAllBytes(new File("stubs/content.json").toPath()), StandardCharsets.UTF_8));
		on("/tracker", new Endpoint()
		{
			public String reply(Request request)
			{
				trackerEvents.add(request.params);
				return "OK";
			}
		});
		HomeNewsEndpoints.register(this);
		VideoEndpoints.register(this);
		GalleryEndpoints.register(this);
		LifestyleEndpoints.register(this);
		AccountEndpoints.register(this);
		AboutEndpoints.register(this);
		TwitterEndpoints.register(this);
		ShopEndpoints.register(this);
		AdEndpoints.register(this);
	}

	/**
	 * Starts the server once with a fresh copy of the data, or returns the one running. A server
	 * that another class loader started in this JVM (a Robolectric sandbox of another configuration)
	 * gives the port up first.
	 */
	public static synchronized ContentServer start() throws Exception
	{
		if (running == null)
		{
			Object other = System.getProperties().get(HTTP_KEY);
			if (other instanceof HttpServer)
			{
				((HttpServer) other).stop(0);
			}
			ContentServer server = new ContentServer();
			server.http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
			server.http.createContext("/", server::handle);
			server.http.start();
			System.getProperties().put(HTTP_KEY, server.http);
			running = server;
		}
		return running;
	}

	public static synchronized void stop()
	{
		if (running != null)
		{
			running.http.stop(0);
			System.getProperties().remove(HTTP_KEY);
			running = null;
		}
	}

	public void on(String path, Endpoint endpoint)
	{
		endpoints.put(path, endpoint);
	}

	/** The events of one kind ("view", "image", "ad", ...) that the tracker received. */
	public List<Map<String, String>> events(String event)
	{
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		synchronized (trackerEvents)
		{
			for (Map<String, String> e : trackerEvents)
			{
				if (event.equals(e.get("event")))
				{
					found.add(e);
				}
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		byte[] body;
		String type;
		int status = 200;
		try
		{
			Request request = new Request();
			String path = exchange.getRequestURI().getPath();
			parseParams(exchange.getRequestURI().getRawQuery(), request.params);
			byte[] form = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data"))
			{
				parseMultipart(new String(form, StandardCharsets.ISO_8859_1), contentType, request.params);
			}
			else
			{
				parseParams(new String(form, StandardCharsets.UTF_8), request.params);
			}

			File image = new File("stubs", path);
			if (path.startsWith("/images/") && image.isFile())
			{
				body = Files.readAllBytes(image.toPath());
				type = "image/png";
			}
			else
			{
				Endpoint endpoint = endpoints.get(path);
				int slash = path.lastIndexOf('/');
				if (endpoint == null && path.substring(slash + 1).matches("\\d+"))
				{
					request.offset = Integer.parseInt(path.substring(slash + 1));
					path = path.substring(0, slash);
					endpoint = endpoints.get(path);
				}
				if (endpoint == null)
				{
					status = 404;
					body = "Not found".getBytes(StandardCharsets.UTF_8);
					type = "text/plain";
				}
				else
				{
					String reply;
					synchronized (this)
					{
						reply = endpoint.reply(request);
					}
					body = reply.getBytes(StandardCharsets.UTF_8);
					type = reply.startsWith("<!DOCTYPE") ? "text/html; charset=utf-8"
							: reply.startsWith("<") ? "text/xml; charset=utf-8"
									: reply.startsWith("{") || reply.startsWith("[") ? "application/json; charset=utf-8"
											: "text/plain; charset=utf-8";
				}
			}
		}
		catch (Exception e)
		{
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseParams(String form, Map<String, String> params) throws IOException
	{
		if (form == null)
		{
			return;
		}
		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** A multipart form (twitter4j's uploads): each text part under its name, each file part as its file name. */
	private static void parseMultipart(String form, String contentType, Map<String, String> params)
	{
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		for (String part : form.split(Pattern.quote(boundary)))
		{
			int start = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
			if (start > 0 && part.endsWith("\r\n") && name.find())
			{
				String value = part.substring(start + 4, part.length() - 2);
				params.put(name.group(1), name.group(3) != null ? name.group(3) : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The items of one section of the data file. */
	public List<JSONObject> items(String section)
	{
		JSONArray array = data.optJSONArray(section);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++)
		{
			items.add(array.optJSONObject(i));
		}
		return items;
	}

	/** Ten items from the offset on: the app pages with "URL/10", "URL/20", ... */
	public static List<JSONObject> page(List<JSONObject> items, int offset)
	{
		return items.subList(Math.min(offset, items.size()), Math.min(offset + 10, items.size()));
	}

	/** The items whose value of one of the fields holds the keyword, ignoring case. */
	public static List<JSONObject> search(List<JSONObject> items, String keyword, String... fields)
	{
		List<JSONObject> found = new ArrayList<JSONObject>();
		String term = keyword.trim().toLowerCase();
		for (JSONObject item : items)
		{
			for (String field : fields)
			{
				if (!term.isEmpty() && item.optString(field).toLowerCase().contains(term))
				{
					found.add(item);
					break;
				}
			}
		}
		return found;
	}

	/** The items whose field equals the value. */
	public static List<JSONObject> where(List<JSONObject> items, String field, String value)
	{
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items)
		{
			if (item.optString(field).equals(value))
			{
				found.add(item);
			}
		}
		return found;
	}

	/**
	 * Compact XML, as the app reads it: one item element per item, its children in the order of
	 * the fields and nothing between them. No items give the empty list.
	 */
	public static String xml(List<JSONObject> items, String... fields)
	{
		if (items.isEmpty())
		{
			return EMPTY_XML;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml>");
		for (JSONObject item : items)
		{
			xml.append("<item>");
			for (String field : fields)
			{
				xml.append('<').append(field).append('>').append(escape(item.optString(field))).append("</").append(field).append('>');
			}
			xml.append("</item>");
		}
		return xml.append("</xml>").toString();
	}

	public static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws Exception
	{
		start();
		System.out.println("Content server on " + BASE_URL + "; Ctrl-C stops it.");
	}
}
