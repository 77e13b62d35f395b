package com.zendelia.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Helper class for manipulating URLs, like encoding or decoding them
 */
public class URLUtil {

    private static final String URL_ENCODING = "UTF-8";

    /**
     * Method used for encoding URLs using the UTF-8 scheme
     * @param url The URL to be encoded
     * @return The encoded URL as String
     */
    public static String encodeUrl(String url) {
        String retValue;
        try {
            retValue = URLEncoder.encode(url, URL_ENCODING);

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present in Java, so this fallback should never run; if it does, the
            // input comes back unencoded.
            retValue = url;
        }

        return retValue;
    }

    /**
     * Method used for decoding URL using the UTF-8 scheme
     * @param url The URL to be decoded
     * @return The decoded URL
     */
    public static String decodeUrl(String url) {
        String retValue;
        try {
            retValue = URLDecoder.decode(url, URL_ENCODING);

        } catch (UnsupportedEncodingException e) {
            // Same fallback as encodeUrl: the input comes back undecoded. Malformed percent
            // escapes still throw IllegalArgumentException.
            retValue = url;
        }

        return retValue;
    }
}
