package ftv.objects;

/**
 * One video or gallery category of a list; a blank one stands for the list's load-more row.
 */
public class Category {

	/**
	 * Both fields unset (0 and null) is how the load-more row looks.
	 */
	private int catId;
	private String categoryName;

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
