package ftv.server;

/**
 * Part of the content server's stand-in (see ContentServer): the Lifestyle Home, bars, beverages, distributors and parties.
 */
class LifestyleEndpoints
{
	static void register(final ContentServer server)
	{
	}
}
