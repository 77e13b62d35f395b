package com.video.adsdk.interfaces;

/**
 * Listens to the downloads of a FileDownloader.
 */
public interface DownloadProgressListener {
}
