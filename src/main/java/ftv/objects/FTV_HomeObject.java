package ftv.objects;

/**
 * One page of the FashionTV Home feed: title, content, image URL, date and content id.
 */
public class FTV_HomeObject {
	/**
	 * Not Serializable, unlike Lifestyle_HomeObject, so it cannot go into a Bundle through
	 * putSerializable.
	 */
	private int content_id;
	private String title, content, image, date;

	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
