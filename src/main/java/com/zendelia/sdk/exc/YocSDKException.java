/*
 * A checked exception carrying only a message, passed to Exception's constructor.
 */
package com.zendelia.sdk.exc;

public class YocSDKException extends Exception {

	private static final long serialVersionUID = -8179116142059831253L;

	public YocSDKException(String str) {
		super(str);
	}

}
