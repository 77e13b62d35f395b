package ftv.server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ftv.server.ContentServer.Endpoint;
import ftv.server.ContentServer.Request;

/**
 * Part of the content server's stand-in (see ContentServer): the ad servers the ad SDKs call,
 * which cannot be had here, with the data's "ad_tags" and "ads". A tag's config
 * ("/app/config.TAG.json") names the first of its ads that fits the screen width the SDK sends,
 * or gives an error_message; "/ads/ad" serves that ad as an HTML page or, for "fragment" tags, as
 * script; "/ads/landing" is the ad's landing page.
 */
class AdEndpoints
{
	static void register(final ContentServer server)
	{
		for (final JSONObject tag : server.items("ad_tags"))
		{
			final String name = tag.optString("tag");
			server.on("/app/config." + name + ".json", new Endpoint()
			{
				public String reply(Request request) throws Exception
				{
					String width = request.param("resolution.layer.width");
					int screenWidth = width.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(width);
					JSONArray tagAds = tag.getJSONArray("ads");
					JSONObject config = new JSONObject().put("error_message", "No ad of tag " + name + " fits a width of " + width);
					for (int i = 0; i < tagAds.length(); i++)
					{
						if (ad(server, tagAds.getString(i)).getInt("width") <= screenWidth)
						{
							JSONObject parameter = new JSONObject().put("tag", name).put("ad", tagAds.getString(i));
							config = new JSONObject().put("provider", new JSONObject().put("request", new JSONObject()
									.put("url", ContentServer.BASE_URL + "/ads/ad").put("parameter", parameter)
									.put("response_type", tag.getString("response_type"))));
							break;
						}
					}
					return new JSONObject().put(name, config).toString();
				}
			});
		}
		server.on("/ads/ad", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				List<JSONObject> ads = ContentServer.where(server.items("ads"), "ad", request.param("ad"));
				List<JSONObject> tags = ContentServer.where(server.items("ad_tags"), "tag", request.param("tag"));
				if (ads.isEmpty() || tags.isEmpty())
				{
					return "";
				}
				JSONObject ad = ads.get(0);
				String html = "<a href=\"" + ContentServer.BASE_URL + "/ads/landing?ad=" + request.param("ad")
						+ "\" onclick=\"mraid.open(this.href);return false;\"><img src=\"" + ContentServer.BASE_URL + ad.getString("image")
						+ "\" alt=\"" + ContentServer.escape(ad.getString("title")) + "\" width=\"" + ad.getInt("width")
						+ "\" height=\"" + ad.getInt("height") + "\"></a>";
				if ("fragment".equals(tags.get(0).getString("response_type")))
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
				JSONObject ad = ad(server, request.param("ad"));
				String title = ContentServer.escape(ad.getString("title"));
				return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
						+ "</title></head><body><h1>" + title + "</h1><p>" + ContentServer.escape(ad.getString("text")) + "</p></body></html>";
			}
		});
	}

	/** The ad of this name in the data. */
	private static JSONObject ad(ContentServer server, String name)
	{
		return ContentServer.where(server.items("ads"), "ad", name).get(0);
	}
}
