/*
 * Android service that hands its binder to bound clients and, in onCreate, builds the shared
 * Downloader that DownloadServiceImpl forwards every call to.
 */
package com.evvirex.client.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 提供服务，使用 DownloadManager 下载指定URL的文件到本地。
 */
public class AppDownloadService extends Service {
	public static Downloader downloader;

    private String tag = "lmgc";
	private ServiceDownloadStub binder = new DownloadServiceImpl(this);

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	/*
	 * 只在服务第一次创建时调用
	 */
	@Override
	public void onCreate() {
		Log.i(tag, "AppDownloadService onCreate()");
		AppDownloadService.downloader = Downloader.getInstance(this.getApplicationContext());
	}

}
