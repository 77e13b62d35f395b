/*
 * Holds ad-related screen and id strings; only main_screen is read or written through methods
 * here.
 */
package ftv.objects;

public class AdsObject {
	
	private String main_screen;
	
	public String getMain_screen() {
		return main_screen;
	}

	public void setMain_screen(String main_screen) {
		this.main_screen = main_screen;
	}

	private String siteId;
	private String pageID;
	private String formatID;
	private String sub_screen;
}
