package ftv.server;

import java.util.Collections;

import ftv.server.ContentServer.Endpoint;
import ftv.server.ContentServer.Request;

/**
 * Part of the content server's stand-in (see ContentServer): About, Contact and FAQs.
 */
class AboutEndpoints
{
	static void register(final ContentServer server)
	{
		// About: the name, then the HTML text.
		server.on("/about", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				return ContentServer.xml(Collections.singletonList(server.data.getJSONObject("about")), "name", "content");
			}
		});
		// Contact: the name, the HTML text, the e-mail address and the phone number.
		server.on("/contact", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				return ContentServer.xml(Collections.singletonList(server.data.getJSONObject("contact")), "name", "content", "email", "contact_number");
			}
		});
		// FAQs: each question, then its video's YouTube embed URL.
		server.on("/faqs", new Endpoint()
		{
			public String reply(Request request)
			{
				return ContentServer.xml(server.items("faqs"), "name", "content_value");
			}
		});
	}
}
