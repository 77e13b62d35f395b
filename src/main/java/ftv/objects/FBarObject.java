/*
 * Mutable holder for one bar, filled through setters and read back through getters with no
 * validation; the text fields hold whatever was set, and the coordinates give its pin on the map.
 */
package ftv.objects;

/**
 * One bar of the Lifestyle Bars list, with its place on the map.
 */
public class FBarObject {

	private String country;
	private String address;
	private String title;
	private String content;
	private String imageURL;
	/**
	 * The coordinates are primitive doubles, so a bar whose position was never set reads as
	 * latitude 0, longitude 0 rather than as missing.
	 */
	private double latitude;
	private double longitude;

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
