package ftv.server;

/**
 * Part of the content server's stand-in (see ContentServer): login, the user's updates.
 */
class AccountEndpoints
{
	static void register(final ContentServer server)
	{
	}
}
