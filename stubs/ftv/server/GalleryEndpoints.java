package ftv.server;

/**
 * Part of the content server's stand-in (see ContentServer): the FashionTV and Lifestyle image galleries: albums, categories, search and album contents.
 */
class GalleryEndpoints
{
	static void register(final ContentServer server)
	{
	}
}
