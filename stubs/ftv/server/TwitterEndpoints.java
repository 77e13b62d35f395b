package ftv.server;

import ftv.server.ContentServer.Endpoint;
import ftv.server.ContentServer.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the content server's stand-in (see ContentServer): the few Twitter endpoints twitter4j calls (OAuth tokens, authorize page, status update).
 * OAuth 1.0a as twitter4j runs it: a request token remembers its oauth_callback; the authorize page
 * (no sign-in: it authorizes the data file's "twitter_account") sends the browser to that callback
 * with the token and a new oauth_verifier; the access token is given once per verifier. Each tweet
 * is added to the data's "tweets" (text, image) and answered as the Status JSON twitter4j reads.
 */
class TwitterEndpoints
{
	static void register(final ContentServer server)
	{
		final Map<String, String> callbacks = new HashMap<String, String>();
		final Map<String, String> verifiers = new HashMap<String, String>();

		server.on("/twitter/oauth/request_token", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				String token = newToken();
				callbacks.put(token, request.param("oauth_callback"));
				return "oauth_token=" + token + "&oauth_token_secret=" + newToken() + "&oauth_callback_confirmed=true";
			}
		});
		server.on("/twitter/oauth/authorize", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				String token = request.param("oauth_token");
				String callback = callbacks.get(token);
				if (callback == null)
				{
					return "<!DOCTYPE html><html><body>This request token is invalid or has expired.</body></html>";
				}
				String verifier = newToken();
				verifiers.put(verifier, token);
				String target = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifier;
				target = ContentServer.escape(target);
				return "<!DOCTYPE html><html><head><meta http-equiv=\"refresh\" content=\"0; url=" + target + "\"/></head>"
						+ "<body><a href=\"" + target + "\">Authorize app</a></body></html>";
			}
		});
		server.on("/twitter/oauth/access_token", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				String token = verifiers.remove(request.param("oauth_verifier"));
				if (token == null || callbacks.remove(token) == null)
				{
					throw new IllegalArgumentException("Invalid or expired oauth_verifier");
				}
				JSONObject account = server.data.getJSONObject("twitter_account");
				return "oauth_token=" + newToken() + "&oauth_token_secret=" + newToken() + "&user_id=" + account.getLong("id")
						+ "&screen_name=" + account.getString("screen_name");
			}
		});
		server.on("/twitter/1.1/statuses/update.json", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				// Unlike Twitter, this stub checks no OAuth signature or access token, so any
				// update request is accepted.
				return tweet(server, request.param("status"), false);
			}
		});
		server.on("/twitter/1.1/statuses/update_with_media.json", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				return tweet(server, request.param("status"), true);
			}
		});
	}

	private static String newToken()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Records the tweet and replies it as a Status. */
	private static String tweet(ContentServer server, String text, boolean image) throws Exception
	{
		JSONArray tweets = server.data.getJSONArray("tweets");
		// Tweet ids here count up from 1, where Twitter gives large time-based ids.
		long id = tweets.length() + 1;
		tweets.put(new JSONObject().put("id", id).put("text", text).put("image", image));

		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		JSONObject account = server.data.getJSONObject("twitter_account");
		JSONObject user = new JSONObject().put("id", account.getLong("id")).put("id_str", String.valueOf(account.getLong("id")))
				.put("name", account.getString("name")).put("screen_name", account.getString("screen_name"));
		return new JSONObject().put("created_at", format.format(new Date())).put("id", id).put("id_str", String.valueOf(id))
				.put("text", text).put("user", user).toString();
	}
}
