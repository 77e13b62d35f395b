package com.zendelia.location;

/**
 * Receives the device's heading (degrees, 0-360) and its tilt, from YOCHeadingManager.
 */
public interface YocLocationDelegate {

	/**
	 * The method name is spelled this way, and implementations must override it with the same
	 * spelling. Heading comes first.
	 */
	public void orientationChnaged(float heading, float x, float y);
}
