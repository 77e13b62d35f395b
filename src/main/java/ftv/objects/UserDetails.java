/*
 * Wraps the user's JSON record: fields are read once in the constructor, premium status can be
 * changed afterwards, and getJSONString writes that status back into the same JSON object before
 * turning it to text.
 */
package ftv.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, as stored in the file fashionTVUserData.
 */
public class UserDetails
{
	/**
	 * The caller's JSON object is kept by reference, so getJSONString changes it as well.
	 */
	private JSONObject json;

	private String id;
	private String email;
	private String image;
	private int premium;
	private String premium_untill;

	public UserDetails(JSONObject json) throws JSONException
	{
		this.json = json;
		// getString throws JSONException when id is absent, so such a record is rejected; email
		// and premium_untill fall back to "" and premium to 0.
		id = json.getString("id");
		email = json.optString("email");
		// isNull is true for a missing key or a JSON null, and either gives Java null.
		image = json.isNull("image") ? null : json.getString("image");
		premium = json.optInt("premium");
		premium_untill = json.optString("premium_untill");
	}

	public String getId()
	{
		return id;
	}

	public String getEmail()
	{
		return email;
	}

	/**
	 * The local path of the user's photo, or null.
	 */
	public String getImage()
	{
		return image;
	}

	public int getPremium()
	{
		return premium;
	}

	public void setPremium(int premium)
	{
		this.premium = premium;
	}

	public String getPremium_untill()
	{
		return premium_untill;
	}

	public void setPremium_untill(String premium_untill)
	{
		this.premium_untill = premium_untill;
	}

	public String getJSONString() throws JSONException
	{
		// Only the two premium keys are written back; every other key keeps what the JSON held.
		json.put("premium", premium);
		json.put("premium_untill", premium_untill);
		return json.toString();
	}
}
