package com.zendelia.sdk.view.context;

import android.content.Context;

/**
 * Holds the context the SDK works in and the name of the component showing the ad
 * (Constants.YOC_VIEW or Constants.YOC_AD_MANAGER); the SDK's helpers read both from here.
 */
public class ViewContext {

	private static ViewContext viewContext = null;
	private Context currentContext;
	private String currentViewName;

	/**
	 * Created on first use; every caller shares this one instance.
	 */
	public static ViewContext getInstance() {
		if (viewContext == null) {
			viewContext = new ViewContext();
		}
		return viewContext;
	}

	public Context getCurrentContext() {
		return currentContext;
	}

	/**
	 * The context stays referenced here until the next call replaces it.
	 */
	public void setCurrentContext(Context context) {
		currentContext = context;
	}

	public String getCurrentViewName() {
		return currentViewName;
	}

	public void setCurrentViewName(String viewName) {
		currentViewName = viewName;
	}
}
