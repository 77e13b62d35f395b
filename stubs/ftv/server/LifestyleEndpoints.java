package ftv.server;

import ftv.server.ContentServer.Endpoint;
import ftv.server.ContentServer.Request;

/**
 * Part of the content server's stand-in (see ContentServer): the Lifestyle Home, bars, beverages, distributors and parties.
 */
class LifestyleEndpoints
{
	private static final String[] PARTY = { "title", "imageURL", "content", "longitude", "latitude", "location", "date", "time" };

	static void register(final ContentServer server)
	{
		server.on("/lifestyle/home", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(server.items("lifestyle_home"), "title", "imageURL", "country", "content", "date");
			}
		});
		server.on("/lifestyle/bars", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(server.items("bars"), "country", "longitude", "latitude", "address", "title", "content", "imageURL");
			}
		});
		server.on("/lifestyle/beverages", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(server.items("beverages"), "id", "title", "image_url", "content", "unit_price", "date");
			}
		});
		// POST beverage_id: that beverage's distributors, or the empty list.
		server.on("/lifestyle/distributors", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.where(server.items("distributors"), "beverage_id", request.param("beverage_id")), "title", "country");
			}
		});
		server.on("/lifestyle/parties", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(server.items("parties"), PARTY);
			}
		});
		// POST keyword: the parties whose title, text or place holds it.
		server.on("/lifestyle/parties/search", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(ContentServer.search(server.items("parties"), request.param("keyword"), "title", "content", "location"), PARTY);
			}
		});
	}
}
