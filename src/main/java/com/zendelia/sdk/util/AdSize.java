package com.zendelia.sdk.util;

/**
 * Predefines banner and interstitial ad sizes.
 * <br><br>
 * Available sizes:
 * 
 * <ul>
 * <li><strong>BANNER_SMARTPHONE_320x50</strong>(320x50) Standard Banner for Mobile Phone</li>
 * <li><strong>BANNER_SMARTPHONE_320x53</strong>(320x53) Mobile Phone Banner</li>
 * <li><strong>BANNER_SMARTPHONE_480x80</strong>(480x80) Mobile Phone Banner</li>
 * <li><strong>BANNER_SMARTPHONE_480x75</strong>(480x75) Mobile Phone Banner</li>
 * <li><strong>BANNER_SMARTPHONE_240x38</strong>(240x38) Mobile Phone Banner</li>
 * <li><strong>BANNER_SMARTPHONE_300x50</strong>(300x50) Mobile Phone Banner</li>
 * <li><strong>BANNER_TABLET_768x96</strong>(768x96) Standard Banner for Tablets</li>
 * <li><strong>BANNER_TABLET_640x100</strong>(640x100) Tablet Banner</li>
 * <li><strong>BANNER_TABLET_1024x98</strong>(1024x98) Tablet Banner</li>
 * <li><strong>BANNER_TABLET_1280x102</strong>(1280x102) Tablet Banner</li>
 * <li><strong>BANNER_TABLET_600x100</strong>(600x100) Tablet Banner</li>
 * <li><strong>BANNER_TABLET_1280x106</strong>(1280x106) Tablet Banner</li>
 * <li><strong>BANNER_TABLET_720x90</strong>(720x90) Tablet Banner</li>
 * <li><strong>BANNER_INTERSTITIAL</strong>(1x1) Standard Interstitial Size</li>
 * </ul>
 */

public enum AdSize {

    /**
     * Smartphone banner ad size (480x80).
     */
    BANNER_SMARTPHONE_480x80(480,80),
    /**
     * Smartphone banner ad size (320x53).
     */
    BANNER_SMARTPHONE_320x53(320,53),
    /**
     * Smartphone banner ad size (320x50).
     */
    BANNER_SMARTPHONE_320x50(320,50),
    /**
     * Smartphone banner ad size (480x75).
     */
    BANNER_SMARTPHONE_480x75(480,75),
    /**
     * Smartphone banner ad size (240x38).
     */
    BANNER_SMARTPHONE_240x38(240,38),
    /**
     * Smartphone banner ad size (300x50).
     */
    BANNER_SMARTPHONE_300x50(300,50),
    /**
     * Tablet banner ad size (768x96).
     */
    BANNER_TABLET_768x96(768,96),
    /**
     * Tablet banner ad size (1024x98).
     */
    BANNER_TABLET_1024x98(1024,98),
    /**
     * Tablet banner ad size (1280x102).
     */
    BANNER_TABLET_1280x102(1280,102),
    /**
     * Tablet banner ad size (1280x106).
     */
    BANNER_TABLET_1280x106(1280,106),
    /**
     * Tablet banner ad size (600x100).
     */
    BANNER_TABLET_600x100(600,100),
    /**
     * Tablet banner ad size (640x100).
     */
    BANNER_TABLET_640x100(640,100),
    /**
     * Tablet banner ad size (720x90).
     */
    BANNER_TABLET_720x90(720,90),
    /**
     * Interstitial ad size (1x1).
     */
    BANNER_INTERSTITIAL(1, 1);

    /**
     * Declaration order differs from the class comment's list, so ordinal() and values() follow
     * the order here, starting with 480x80, not the listed order.
     */
    private int _width;
    private int _height;

    /**
     * Width and height are fixed per constant and never change after construction.
     */
    AdSize(int width, int height) {
        _width = width;
        _height = height;
    }

    /**
     * Returns the width of an ad size.
     *
     * @return The width of the ad size.
     */
    public int getWidth() {
        return _width;
    }

    /**
     * Returns the height of an ad size.
     *
     * @return The height of the ad size.
     */
    public int getHeight() {
        // BANNER_INTERSTITIAL reports 1x1; that is a marker for the interstitial type, not a pixel
        // size to lay out.
        return _height;
    }
}
