package ftv.server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ftv.server.ContentServer.Endpoint;
import ftv.server.ContentServer.Request;

/**
 * Part of the content server's stand-in (see ContentServer): login, the user's updates.
 */
class AccountEndpoints
{
	/** The keys of a user that the app stores (UserDetails); the password stays on the server. */
	private static final String[] USER_KEYS = { "id", "email", "image", "premium", "premium_untill" };

	static void register(final ContentServer server)
	{
		// Login by e-mail and password: the user's JSON, or a JSON error the app shows.
		server.on("/login", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				List<JSONObject> users = ContentServer.where(server.items("users"), "email", request.param("email").trim().toLowerCase());
				if (users.isEmpty())
				{
					return error("No account uses this e-mail address.");
				}
				JSONObject user = users.get(0);
				if (!user.optString("password").equals(request.param("password")))
				{
					return error("Wrong password.");
				}
				return new JSONObject(user, USER_KEYS).toString();
			}
		});
		// The updates of one user, oldest first: a JSON array of notifications.
		server.on("/updates", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				JSONArray updates = new JSONArray();
				for (JSONObject notification : ContentServer.where(server.items("notifications"), "user_id", request.param("user_id")))
				{
					updates.put(new JSONObject(notification, new String[] { "title", "notification_date", "content", "image" }));
				}
				return updates.toString();
			}
		});
	}

	private static String error(String message) throws Exception
	{
		return new JSONObject().put("status", "error").put("message", message).toString();
	}
}
