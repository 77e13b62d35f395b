package ftv.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import ftv.server.ContentServer.Endpoint;
import ftv.server.ContentServer.Request;

/**
 * Part of the content server's stand-in (see ContentServer): the ad servers the ad SDKs call,
 * which cannot be had here, with the tags and ads of stubs/ads.json. A tag's config
 * ("/app/config.TAG.json") names the first of its ads that fits the screen width the SDK sends,
 * or gives an error_message; "/ads/ad" serves that ad as an HTML page or, for "fragment" tags, as
 * script; "/ads/landing" is the ad's landing page.
 */
class AdEndpoints
{
	static void register(final ContentServer server) throws Exception
	{
		final JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/ads.json").toPath()), StandardCharsets.UTF_8));
		final JSONObject tags = data.getJSONObject("tags");
		final JSONObject ads = data.getJSONObject("ads");
		for (Iterator<String> keys = tags.keys(); keys.hasNext();)
		{
			final String tag = keys.next();
			server.on("/app/config." + tag + ".json", new Endpoint()
			{
				public String reply(Request request) throws Exception
				{
					String width = request.param("resolution.layer.width");
					int screenWidth = width.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(width);
					JSONArray tagAds = tags.getJSONObject(tag).getJSONArray("ads");
					JSONObject config = new JSONObject().put("error_message", "No ad of tag " + tag + " fits a width of " + width);
					for (int i = 0; i < tagAds.length(); i++)
					{
						if (ads.getJSONObject(tagAds.getString(i)).getInt("width") <= screenWidth)
						{
							JSONObject parameter = new JSONObject().put("tag", tag).put("ad", tagAds.getString(i));
							config = new JSONObject().put("provider", new JSONObject().put("request", new JSONObject()
									.put("url", ContentServer.BASE_URL + "/ads/ad").put("parameter", parameter)
									.put("response_type", tags.getJSONObject(tag).getString("response_type"))));
							break;
						}
					}
					return new JSONObject().put(tag, config).toString();
				}
			});
		}
		server.on("/ads/ad", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				JSONObject ad = ads.optJSONObject(request.param("ad"));
				JSONObject tag = tags.optJSONObject(request.param("tag"));
				if (ad == null || tag == null)
				{
					return "";
				}
				String html = "<a href=\"" + ContentServer.BASE_URL + "/ads/landing?ad=" + request.param("ad")
						+ "\" onclick=\"mraid.open(this.href);return false;\"><img src=\"" + ContentServer.BASE_URL + ad.getString("image")
						+ "\" alt=\"" + ContentServer.escape(ad.getString("title")) + "\" width=\"" + ad.getInt("width")
						+ "\" height=\"" + ad.getInt("height") + "\"></a>";
				if ("fragment".equals(tag.getString("response_type")))
				{
					return "document.write(" + JSONObject.quote(html) + ");";
				}
				return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
						+ "<body style=\"margin:0\">" + html + "</body></html>";
			}
		});
		server.on("/ads/landing", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				JSONObject ad = ads.getJSONObject(request.param("ad"));
				String title = ContentServer.escape(ad.getString("title"));
				return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
						+ "</title></head><body><h1>" + title + "</h1><p>" + ContentServer.escape(ad.getString("text")) + "</p></body></html>";
			}
		});
	}
}
