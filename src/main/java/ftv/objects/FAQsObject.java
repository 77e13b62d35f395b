/*
 * Holds one FAQ entry: a name, raw content, and a video id extracted from an embed URL in that
 * content.
 */
package ftv.objects;

import android.util.Log;

public class FAQsObject {
	
	private String name;
	private String content_value;
	private String video_id;
	
	public FAQsObject() {}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setContent_value(String content_value) {
		this.content_value = content_value;
	}
	
	public void setVideoId() {
		// Requires content_value to contain "embed/"; e.g. ".../embed/abc123?rel=0" yields
		// "abc123?rel=0" here, then "abc123" after the query is cut.
		String idPartial = getContent_value().split("embed/")[1];
		Log.e("idPartial", idPartial);
		video_id = idPartial.split("\\?")[0];
	}
	
	public String getVideoId() {
		return video_id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getContent_value() {
		return content_value;
	}
}
