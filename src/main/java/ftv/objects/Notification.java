package ftv.objects;

import org.json.JSONObject;

/**
 * One of the user's updates, read from its JSON string (keys title, notification_date, content,
 * image). A string that does not parse leaves every field empty.
 */
public class Notification {

	private String jsonStr;
	private String title;
	private String notification_date;
	private String content;
	private String image;

	public Notification(String jsonStr) {
		// The raw string is kept as given, even when it did not parse.
		this.jsonStr = jsonStr;
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
		} catch (Exception e) {
			// An empty object makes every optString below return "", so a bad or null string gives
			// empty fields, never nulls.
			json = new JSONObject();
		}
		title = json.optString("title");
		notification_date = json.optString("notification_date");
		content = json.optString("content");
		image = json.optString("image");
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public String getTitle() {
		return title;
	}

	public String getNotification_date() {
		return notification_date;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The image URL, or "" when the update has none.
	 */
	public String getImage() {
		return image;
	}
}
