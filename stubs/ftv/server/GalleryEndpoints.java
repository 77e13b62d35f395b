package ftv.server;

import ftv.server.ContentServer.Endpoint;
import ftv.server.ContentServer.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the content server's stand-in (see ContentServer): the FashionTV and Lifestyle image galleries: albums, categories, search and album contents.
 */
class GalleryEndpoints
{
	/** The children of a FashionTV album item, in the order the app reads them. */
	private static final String[] FTV_ALBUM = { "category_id", "category_name", "title", "content", "content_id", "image", "image_list", "url", "date" };
	/** A Lifestyle album item: the same without image_list. */
	private static final String[] LIFESTYLE_ALBUM = { "category_id", "category_name", "title", "content", "content_id", "image", "url", "date" };

	static void register(final ContentServer server)
	{
		// Recent albums; "/N" pages on from N.
		server.on("/fashiontv/gallery/recent", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.page(server.items("gallery_albums"), request.offset), FTV_ALBUM);
			}
		});
		server.on("/fashiontv/gallery/parentcategories", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.where(server.items("gallery_categories"), "parent_id", "0"), "catId", "categoryName");
			}
		});
		server.on("/fashiontv/gallery/subcategories", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.where(server.items("gallery_categories"), "parent_id", request.param("category_id")), "catId", "categoryName");
			}
		});
		server.on("/fashiontv/gallery/bycategory", new Endpoint()
		{
			public String reply(Request request)
			{
				List<JSONObject> albums = ContentServer.where(server.items("gallery_albums"), "category_id", request.param("category_id"));
				return ContentServer.xml(ContentServer.page(albums, request.offset), FTV_ALBUM);
			}
		});
		server.on("/fashiontv/gallery/search", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.search(server.items("gallery_albums"), request.param("keyword"), "title", "content", "category_name"), FTV_ALBUM);
			}
		});
		// An album's image_list URL: one item whose first child holds the image URLs.
		server.on("/fashiontv/gallery/contents", new Endpoint()
		{
			public String reply(Request request)
			{
				JSONArray images = images(server, "gallery_albums", request.param("content_id"));
				if (images.length() == 0)
				{
					return ContentServer.EMPTY_XML;
				}
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml><item><images>");
				for (int i = 0; i < images.length(); i++)
				{
					xml.append("<image>").append(ContentServer.escape(images.optString(i))).append("</image>");
				}
				return xml.append("</images></item></xml>").toString();
			}
		});

		server.on("/lifestyle/images", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.page(server.items("lifestyle_albums"), request.offset), LIFESTYLE_ALBUM);
			}
		});
		server.on("/lifestyle/images/categories", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(server.items("lifestyle_image_categories"), "categoryName", "catId");
			}
		});
		server.on("/lifestyle/images/bycategory", new Endpoint()
		{
			public String reply(Request request)
			{
				List<JSONObject> albums = ContentServer.where(server.items("lifestyle_albums"), "category_id", request.param("category_id"));
				return ContentServer.xml(ContentServer.page(albums, request.offset), LIFESTYLE_ALBUM);
			}
		});
		server.on("/lifestyle/images/search", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.search(server.items("lifestyle_albums"), request.param("keyword"), "title", "content", "category_name"), LIFESTYLE_ALBUM);
			}
		});
		// A Lifestyle album's images: one item per image URL.
		server.on("/lifestyle/images/contents", new Endpoint()
		{
			public String reply(Request request)
			{
				JSONArray images = images(server, "lifestyle_albums", request.param("content_id"));
				if (images.length() == 0)
				{
					return ContentServer.EMPTY_XML;
				}
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml>");
				for (int i = 0; i < images.length(); i++)
				{
					xml.append("<item>").append(ContentServer.escape(images.optString(i))).append("</item>");
				}
				return xml.append("</xml>").toString();
			}
		});
	}

	/** The image URLs of the album with this content_id in one section; none if there is no such album. */
	private static JSONArray images(ContentServer server, String section, String contentId)
	{
		for (JSONObject album : ContentServer.where(server.items(section), "content_id", contentId))
		{
			return album.optJSONArray("images");
		}
		return new JSONArray();
	}
}
