/*
 * Serializable holder for one carousel page's title, image URL, country, content and date, set and
 * read with no checks.
 */
package ftv.objects;

/**
 * One page of the Lifestyle Home carousel.
 */
public class Lifestyle_HomeObject implements java.io.Serializable {

	private String title;
	private String imageURL;
	/**
	 * Has a setter but no getter, so this class never gives the country back.
	 */
	private String country;
	private String content;
	private String date;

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

	public void setCountry(String country) {
		this.country = country;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}
}
