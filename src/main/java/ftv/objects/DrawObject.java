package ftv.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weekly draw, as the draw reply gives it: joining it costs its points.
 */
public class DrawObject {
	
	private int id;
	private String title;
	private String points;
	
	/**
	 * All three keys are required; a missing one throws JSONException. points is read as a string,
	 * so a numeric value comes back as its text.
	 */
	public DrawObject(JSONObject jsonObj) throws JSONException {
		id = jsonObj.getInt("id");
		title = jsonObj.getString("title");
		points = jsonObj.getString("points");
	}
	
	public int getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getPoints() {
		return points;
	}
}
