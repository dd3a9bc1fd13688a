/*
 * Mutable object for one download saved in DownloadStore; Downloader creates it, and the
 * completion receiver and install task update it. Some fields hold data unrelated to their names,
 * as noted on each one.
 */
package com.evvirex.client.model;

/**
 * 发起的下载请求保存下来
 *
 */
public final class DownloadRecord {
	private String downloadId;
	private String appName;
	private String url;
	private String filePath;
	private String md5;
	/**
	 * Holds the local path of the downloaded file; startDownload sets it, and the receiver and
	 * install task read it as a path.
	 */
	private String status;
	/**
	 * Holds the download state name, DOWNLOADING, SUCCESS or INSTALLED, not a time.
	 */
	private String createdAt;
	
	/**
	 * Set to the package name read from the downloaded APK when the download completes.
	 */
	private String version;
	private String packageName;
	private String installedAt;
	
	public final String getDownloadId() {
		return downloadId;
	}
	public final void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}
	public final String getAppName() {
		return appName;
	}
	public final void setAppName(String appName) {
		this.appName = appName;
	}
	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final String getFilePath() {
		return filePath;
	}
	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public final String getMd5() {
		return md5;
	}
	public final void setMd5(String md5) {
		this.md5 = md5;
	}
	public final String getStatus() {
		return status;
	}
	public final void setStatus(String status) {
		this.status = status;
	}
	public final String getCreatedAt() {
		return createdAt;
	}
	public final void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	
	public final String getVersion() {
		return version;
	}
	public final void setVersion(String version) {
		this.version = version;
	}
	public final String getPackageName() {
		return packageName;
	}
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public final void setInstalledAt(String installedAt) {
		this.installedAt = installedAt;
	}
	public final String getInstalledAt() {
		return installedAt;
	}
}
