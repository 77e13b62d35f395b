/*
 * Holds a registration response: error code, user id and message; both ints stay 0 and message
 * null until set.
 */
package ftv.objects;

public class Registration {

	private int error = 0, user_id = 0;
	private String message;
	
	public void setError(int err) {
		error = err;
	}
	
	public int getError() {
		return error;
	}
	
	public void setUser_id(int uid) {
		user_id = uid;
	}
	
	public int getUser_id() {
		return user_id;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
}
