/*
 * Mutable holder for one party, filled by setters and read by getters; the date and time are kept
 * as the text given, so any parsing is up to the reader.
 */
package ftv.objects;

/**
 * One party of the Lifestyle Parties list: where (coordinates and location text) and when (date
 * "MMMM d, yyyy" and time "H:M:S").
 */
public class PartyObject {

	private String title;
	private String imageURL;
	private String content;
	/**
	 * Longitude is declared before latitude; both are primitive doubles that read 0.0 until set.
	 */
	private double longitude;
	private double latitude;
	private String location;
	/**
	 * Stored as given; nothing here checks it against the format in the class comment.
	 */
	private String date;
	/**
	 * Also plain text, so a value off the stated format is kept unchanged.
	 */
	private String time;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}
}
