/*
 * Mutable description of one app download: the main URL, alternate URLs, target file name and
 * path, expected checksum, title, version, app name and id. Every getter returns the stored
 * reference, so the backupUrls array is shared with whoever set it.
 */
package com.evvirex.client.model;

/**
 * 软件下载的任务对象
 */
public final class DownloadTask { 
	private String url; 
	/**
	 * May be null; the array is stored as given, not copied, so later changes by the caller show
	 * through getBackupUrls.
	 */
	private String[] backupUrls;
	private String fileName;  
	private String filePath; 
	private String checksum;
	private String title; 
	private String version;		       
	private String appName;
	private String id;
	
	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public DownloadTask() {
	  
	}
	
	/**
	 * Leaves checksum and id null; they are set only through their setters.
	 */
	public DownloadTask(String url, String[] backupUrls,  String fileName, String filePath, String title, String version, String appName) {
		this.url = url; 
		this.backupUrls = backupUrls;
		this.fileName = fileName; 
		this.filePath = filePath; 
		this.title = title;  
		this.version = version; 
		this.appName = appName; 
	}


	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final void setBackupUrls(String[] backupUrls) {
		this.backupUrls = backupUrls;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public final String[] getBackupUrls() {
		return backupUrls;
	}
	public final String getFileName() {
		return fileName;
	}
	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public final String getFilePath() {
		return filePath;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getTitle() {
		return title;
	}
	public final void setVersion(String version) {
		this.version = version;
	}
	public final String getVersion() {
		return version;
	}
	public final void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	public final String getChecksum() {
		return checksum;
	}
	public final void setAppName(String appName) {
		this.appName = appName;
	}
	public final String getAppName() {
		return appName;
	}
	public final void setId(String id) {
		this.id = id;
	}
	public final String getId() {
		return id;
	}
}
