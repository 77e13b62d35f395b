package ftv.server;

/**
 * Part of the content server's stand-in (see ContentServer): the few Twitter endpoints twitter4j calls (OAuth tokens, authorize page, status update).
 */
class TwitterEndpoints
{
	static void register(final ContentServer server)
	{
	}
}
