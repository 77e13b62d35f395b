package ftv.server;

/**
 * Part of the content server's stand-in (see ContentServer): the FashionTV and Lifestyle video lists, categories and search.
 */
class VideoEndpoints
{
	static void register(final ContentServer server)
	{
	}
}
