/*
 * Downloads files with an expiry into a target directory, lists that directory, deletes all files
 * or only expired ones, and reports progress to a listener.
 */
package com.video.adsdk.interfaces;

import java.util.List;

public interface FileDownloader {
	
	public void setDownloadProgressListener(final DownloadProgressListener downloadProgressListener);
	
	public void deleteAllFiles();
	
	public void deleteExpiredFiles();
	
	public List<String> getFilesInTargetDirectory();
	
	public String getTargetDirectoryPath();
	
	public String downloadFile(final String url, final long expiry) throws Exception;

}
