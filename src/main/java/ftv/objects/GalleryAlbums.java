package ftv.objects;

/**
 * One gallery album as the gallery feeds list it. A blank instance is the load-more row.
 */
public class GalleryAlbums {
	
	private int category_id;
	private String category_name;
	private String title;
	private String content;
	private int content_id;
	private String image;
	private String image_list;
	private String url;
	private String date;
	
	/**
	 * A blank instance made here is the load-more row.
	 */
	public GalleryAlbums() {}
	
	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}
	
	public String getCategory_name() {
		return category_name;
	}
	
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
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
	
	public int getContent_id() {
		return content_id;
	}
	
	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}
	
	public String getImage() {
		return image;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	/**
	 * The URL that lists the album's image URLs.
	 */
	public String getImage_list() {
		return image_list;
	}
	
	public void setImage_list(String image_list) {
		this.image_list = image_list;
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
	
	/**
	 * The title, which the filter of FashionTVGalleryFilterAdapter matches against.
	 */
	@Override
	public String toString() {
		// Null for the blank load-more row, whose title is never set.
		return title;
	}
}
