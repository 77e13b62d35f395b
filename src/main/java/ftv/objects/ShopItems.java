package ftv.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of the points shop, as the shop reply lists it. The cost is kept as the text the
 * server sends; the shop screens parse it as a number.
 */
public class ShopItems {
	
	private String title;
	private String cost;
	private String imageURL;
	private String content;
	private String category;
	
	/**
	 * Every key is required: a missing one makes getString throw, so one incomplete item fails the
	 * whole item rather than leaving a null field.
	 */
	public ShopItems(JSONObject jsonObj) throws JSONException {
		title = jsonObj.getString("title");
		cost = jsonObj.getString("cost");
		imageURL = jsonObj.getString("image");
		content = jsonObj.getString("content");
		category = jsonObj.getString("category");
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getCost() {
		return cost;
	}
	
	public String getImageURL() {
		return imageURL;
	}
	
	public String getContent() {
		return content;
	}
	
	public String getCategory() {
		return category;
	}
}
