/*
 * Builds a code-submission result from a JSON response, reading only the credited flag and the
 * message.
 */
package ftv.objects;

import org.json.JSONObject;

public class SubmitCode {
	private boolean point_credited;
	private String message;
	private int total_c_points;
	private int user_id;
	private int code_points;
	
	public SubmitCode(JSONObject jsonObj) {
		// getBoolean throws first if "points_credited" is absent, so the message is then skipped
		// too and both keep their defaults.
		try {
			setPoint_credited(jsonObj.getBoolean("points_credited"));
			setMessage(jsonObj.getString("message"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean getPoint_credited() {
		return point_credited;
	}

	public void setPoint_credited(boolean point_credited) {
		this.point_credited = point_credited;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
