package ftv.objects;

/**
 * One distributor of a beverage, as FTV_Distributors lists it.
 */
public class DistributorObject {

	/**
	 * Both fields stay null until set.
	 */
	private String title;
	private String country;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}
}
