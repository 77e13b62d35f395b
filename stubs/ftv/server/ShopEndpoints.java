package ftv.server;

/**
 * Part of the content server's stand-in (see ContentServer): points, shop items, draws, premium, QR codes and code submission.
 */
class ShopEndpoints
{
	static void register(final ContentServer server)
	{
	}
}
