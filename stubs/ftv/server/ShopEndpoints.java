package ftv.server;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ftv.server.ContentServer.Endpoint;
import ftv.server.ContentServer.Request;

/**
 * Part of the content server's stand-in (see ContentServer): points, shop items, draws, premium, QR codes and code submission.
 * Points are kept per user id ("points"); joining a draw and the premium subscription are paid with AU points, codes credit
 * C points, each code once.
 */
class ShopEndpoints
{
	private static final String PREMIUM_ITEM = "Diamond Club Membership Subscription";
	private static final int PREMIUM_DAYS = 30;

	static void register(final ContentServer server)
	{
		// The user's points {au, c, mlm}; an unknown user gets an empty reply (the app keeps what it shows).
		server.on("/shop/points", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				JSONObject points = points(server, request.param("user_id"));
				return points == null ? "" : new JSONObject(points, new String[] { "au", "c", "mlm" }).toString();
			}
		});
		server.on("/shop/items", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				return server.data.getJSONArray("shop_items").toString();
			}
		});
		String[] categories = { "c", "au", "mgm" };
		for (final String category : categories)
		{
			server.on("/shop/items/" + category, new Endpoint()
			{
				public String reply(Request request)
				{
					return ContentServer.xml(ContentServer.where(server.items("shop_items"), "category", category.toUpperCase()), "title", "cost", "image", "content", "category");
				}
			});
		}
		// The current draw: the first of the list.
		server.on("/shop/draws", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				return new JSONObject(server.items("draws").get(0), new String[] { "id", "title", "points" }).toString();
			}
		});
		// 100 joined (its points paid), 101 already joined, 102 not enough AU points.
		server.on("/shop/joindraw", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				List<JSONObject> draws = ContentServer.where(server.items("draws"), "id", request.param("draw_id"));
				if (draws.isEmpty())
				{
					return "Unknown draw";
				}
				JSONObject draw = draws.get(0);
				JSONArray joined = draw.getJSONArray("joined");
				String userId = request.param("user_id");
				for (int i = 0; i < joined.length(); i++)
				{
					if (joined.getString(i).equals(userId))
					{
						return "101";
					}
				}
				if (!pay(server, userId, draw.getInt("points")))
				{
					return "102";
				}
				joined.put(userId);
				return "100";
			}
		});
		// Premium for PREMIUM_DAYS more days, paid with the AU cost of the premium item.
		server.on("/shop/premium", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				int cost = ContentServer.where(server.items("shop_items"), "title", PREMIUM_ITEM).get(0).getInt("cost");
				List<JSONObject> users = ContentServer.where(server.items("users"), "id", request.param("user_id"));
				if (users.isEmpty())
				{
					return status("error", "Unknown user.").toString();
				}
				if (!pay(server, request.param("user_id"), cost))
				{
					return status("error", "You need at least " + cost + " AU points to subscribe to premium.").toString();
				}
				JSONObject user = users.get(0);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar until = Calendar.getInstance();
				if (user.optInt("premium") == 1 && format.parse(user.getString("premium_untill")).after(until.getTime()))
				{
					until.setTime(format.parse(user.getString("premium_untill")));
				}
				until.add(Calendar.DAY_OF_MONTH, PREMIUM_DAYS);
				user.put("premium", 1).put("premium_untill", format.format(until.getTime()));
				return status("ok", "You are a premium member until " + user.getString("premium_untill") + ".").put("premium_until", user.getString("premium_untill")).toString();
			}
		});
		// A scanned QR code is valid when it is one of the codes.
		server.on("/shop/qrcode", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				return new JSONObject().put("is_valid", !ContentServer.where(server.items("codes"), "code", request.param("code").trim()).isEmpty()).toString();
			}
		});
		// A code credits its C points to the user once; after that it is used.
		server.on("/shop/submitcode", new Endpoint()
		{
			public String reply(Request request) throws Exception
			{
				List<JSONObject> codes = ContentServer.where(server.items("codes"), "code", request.param("code").trim());
				if (codes.isEmpty())
				{
					return credited(false, "This code is not valid.");
				}
				JSONObject code = codes.get(0);
				if (code.has("used_by"))
				{
					return credited(false, "This code has already been used.");
				}
				JSONObject points = points(server, request.param("user_id"));
				if (points == null)
				{
					points = new JSONObject().put("user_id", request.param("user_id")).put("au", 0).put("c", 0).put("mlm", 0);
					server.data.getJSONArray("points").put(points);
				}
				points.put("c", points.getInt("c") + code.getInt("points"));
				code.put("used_by", request.param("user_id"));
				return credited(true, code.getInt("points") + " points have been credited to your account.");
			}
		});
	}

	private static JSONObject points(ContentServer server, String userId)
	{
		List<JSONObject> found = ContentServer.where(server.items("points"), "user_id", userId);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Takes the AU points from the user, if the user has that many. */
	private static boolean pay(ContentServer server, String userId, int cost) throws Exception
	{
		JSONObject points = points(server, userId);
		if (points == null || points.getInt("au") < cost)
		{
			return false;
		}
		points.put("au", points.getInt("au") - cost);
		return true;
	}

	private static JSONObject status(String status, String message) throws Exception
	{
		return new JSONObject().put("status", status).put("message", message);
	}

	private static String credited(boolean credited, String message) throws Exception
	{
		return new JSONObject().put("points_credited", credited).put("message", message).toString();
	}
}
