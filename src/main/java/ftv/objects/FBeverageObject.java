/*
 * Mutable holder for one beverage, filled by setters; being Serializable, a whole instance can be
 * passed as an Intent extra or in a Bundle.
 */
package ftv.objects;

/**
 * One beverage of the Lifestyle Beverages pages; its id asks the server for its distributors.
 */
public class FBeverageObject implements java.io.Serializable {

	/**
	 * Stays 0 until setId is called.
	 */
	private int id;
	private String title;
	private String image_url;
	private String content;
	/**
	 * Kept as a double and 0.0 until set; nothing here rounds it or fixes a currency.
	 */
	private double unit_price;
	/**
	 * Text as given; no date format is checked.
	 */
	private String date;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setUnit_price(double unit_price) {
		this.unit_price = unit_price;
	}

	public double getUnit_price() {
		return unit_price;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}
}
