package ftv.objects;

/**
 * One video of a list; a blank one stands for the list's load-more row.
 */
public class VideoDetails {

	private int content_id;
	private int category_id;
	private String category, title, url, video_url, video_id, content, image, date;

	public int getContent_id() {
		return content_id;
	}

	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	/**
	 * The YouTube id of video_url: the "v=" value of a watch link, else its last path part
	 * (".../embed/ID?x=1", "youtu.be/ID").
	 */
	public void setVideo_id() {
		String id = video_url == null ? "" : video_url;
		if (id.contains("v="))
			id = id.substring(id.indexOf("v=") + 2);
		else
			id = id.substring(id.lastIndexOf('/') + 1);
		// Cuts at the first '?', '&' or '#'. An empty string splits to one empty part, so the id
		// is "".
		video_id = id.split("[?&#]")[0];
	}

	public String getVideo_id() {
		return video_id;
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
