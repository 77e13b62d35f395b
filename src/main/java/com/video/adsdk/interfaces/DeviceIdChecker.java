package com.video.adsdk.interfaces;

public interface DeviceIdChecker extends SystemParameterChecker{
	
	/**
	 * Identification types constants
	 */
	public static final int IDENTIFICATION_TYPE_MD5_MAC = 1;
	/**
	 * The codes are not contiguous (3, 4, 7 and 8 are unused), so match exact constants. Never
	 * derive a type from its position in the list.
	 */
	public static final int IDENTIFICATION_TYPE_SHA1_MAC = 2;
	public static final int IDENTIFICATION_TYPE_OPEN_UDID = 5;
	public static final int IDENTIFICATION_TYPE_SECURE_UDID = 6;
	public static final int IDENTIFICATION_TYPE_FINGERPRINT_ONLY_WEBSDK = 9;
	
	/**
	 * Gets device identification number.
	 * @return String deviceId 
	 */
	public String getDeviceId();
	
	/**
	 * Gets the md5HasMac string
	 * @return String deviceId
	 */
	public String getDeviceIdMAC();
	
	/**
	 * Get the OpenUDID
	 * @return String deviceId
	 */
	public String getDeviceIdOpenUDID();
	
	/**
	 * Gets the sha1HashMac string
	 * @return String deviceId
	 */
	public String getDeviceIdSHA1();
	
	/**
	 * Gets the device identification type value
	 * @return int deviceId type
	 */
	public int getIdentificationType();
}
