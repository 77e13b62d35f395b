package ftv.server;

import ftv.server.ContentServer.Endpoint;
import ftv.server.ContentServer.Request;

/**
 * Part of the content server's stand-in (see ContentServer): the FashionTV Home and News lists.
 */
class HomeNewsEndpoints
{
	static void register(final ContentServer server)
	{
		server.on("/fashiontv/home", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(server.items("home"), "title", "content", "image", "date", "content_id");
			}
		});
		server.on("/fashiontv/news", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(server.items("news"), "content_id", "title", "image", "content", "url", "date", "category");
			}
		});
	}
}
