package ftv.server;

import ftv.server.ContentServer.Endpoint;
import ftv.server.ContentServer.Request;

import java.util.List;

import org.json.JSONObject;

/**
 * Part of the content server's stand-in (see ContentServer): the FashionTV and Lifestyle video lists, categories and search, and the live stream.
 */
class VideoEndpoints
{
	/** The children of a FashionTV video item, in the order the app reads them. */
	private static final String[] FTV_VIDEO = { "content_id", "title", "url", "video_url", "content", "image", "date", "category" };
	/** The children of a Lifestyle video item. */
	private static final String[] LIFESTYLE_VIDEO = { "category_id", "category", "title", "content", "image", "video_url", "date" };

	static void register(final ContentServer server)
	{
		// Lists page on from N with "/N".
		server.on("/fashiontv/videos/recent", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.page(server.items("videos"), request.offset), FTV_VIDEO);
			}
		});
		server.on("/fashiontv/videos/categories", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.page(server.items("video_categories"), request.offset), "catId", "categoryName");
			}
		});
		server.on("/fashiontv/videos/bycategory", new Endpoint()
		{
			public String reply(Request request)
			{
				List<JSONObject> videos = ContentServer.where(server.items("videos"), "category_id", request.param("category_id"));
				return ContentServer.xml(ContentServer.page(videos, request.offset), FTV_VIDEO);
			}
		});
		server.on("/fashiontv/videos/search", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.search(server.items("videos"), request.param("keyword"), "title", "content", "category"), FTV_VIDEO);
			}
		});
		// The live stream: its player's address as plain text, and that player page.
		server.on("/fashiontv/livestream", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				return server.data.getJSONObject("livestream").getString("url");
			}
		});
		server.on("/fashiontv/livestream/player", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				return "<!DOCTYPE html><html><body><h1>" + ContentServer.escape(server.data.getJSONObject("livestream").getString("title")) + "</h1></body></html>";
			}
		});

		server.on("/lifestyle/videos", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.page(server.items("lifestyle_videos"), request.offset), LIFESTYLE_VIDEO);
			}
		});
		server.on("/lifestyle/videos/categories", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.page(server.items("lifestyle_video_categories"), request.offset), "categoryName", "catId");
			}
		});
		// Without a category (the video gallery's own load-more) it pages through every video.
		server.on("/lifestyle/videos/bycategory", new Endpoint()
		{
			public String reply(Request request)
			{
				List<JSONObject> videos = server.items("lifestyle_videos");
				if (!request.param("category_id").isEmpty())
				{
					videos = ContentServer.where(videos, "category_id", request.param("category_id"));
				}
				return ContentServer.xml(ContentServer.page(videos, request.offset), LIFESTYLE_VIDEO);
			}
		});
	}
}
