package ftv.server;

/**
 * Part of the content server's stand-in (see ContentServer): About, Contact and FAQs.
 */
class AboutEndpoints
{
	static void register(final ContentServer server)
	{
	}
}
