package ftv.objects;

/**
 * One FashionTV News article: content id, title, image URL, content, article URL, date and
 * category. A blank instance is the load-more footer row of FashionTVGenericListAdapter.
 */
public class ArticleObject {
	/**
	 * Unset fields stay 0 and null, which is all the blank load-more instance is. An article needs
	 * its fields set to be told apart from that row.
	 */
	private int content_id;
	private String title, image, content, url, date, category;

	public int getContent_id() {
		return content_id;
	}

	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
