/*
 * Plain holder for one contact entry: a content text, an e-mail address and a phone number, each a
 * string set and read back as given with no checks.
 */
package ftv.objects;

public class ContactObject {

	private String contentValue;
	private String email;
	private String contactNumber;

	public ContactObject() {}

	public void setContentValue(String contentValue) {
		this.contentValue = contentValue;
	}

	public String getContentValue() {
		return contentValue;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getContactNumber() {
		return contactNumber;
	}
}
