package com.evvirex.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import com.evvirex.client.store.DownloadStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 通过系统 DownloadManager 下载文件，并定时检测下载的软件是否已安装。
 */
public final class Downloader {
    private static Downloader instance = null;


    // download manager uses this complete broadcast.
    private BroadcastReceiver completeReceiver;

    Context context;
    DownloadStore recordStore;
    private static DownloadManager systemDownloadManager;
    
    long downloadId;



    private Downloader(Context context) {
        
        this.completeReceiver = new DownloadCompleteReceiver(this);

        systemDownloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        this.context = context;
        this.recordStore = new DownloadStore(this.context);


        // used to check app installed.
        scheduleInstallCheck();
    }

    public static Downloader getInstance(Context serviceContext) {
        if (instance == null) {
            instance = new Downloader(serviceContext);
        }
        return instance;
    }

    /**
     * 针对中文文件名下载，传入中文的url，下载时无法访问，进行encode
     */
    private static String encodeUrl(String url) {
        String[] tempUrl = url.split("/");
        for (int i = 1; i < tempUrl.length; i++) {// 0：http 1:nullstring
            try {
                tempUrl[i] = URLEncoder.encode(tempUrl[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            tempUrl[0] += "/" + tempUrl[i];
        }
        // URLEncoder 把空格编码为 "+"，这里换成 "%20"
        tempUrl[0] = tempUrl[0].replaceAll("\\+", "%20");
        return tempUrl[0];

    }

    public static void pause() {
        
    }
    
    public static void cancel() {
        
    }
    
    public static int queryStatus() {
        return 1;
        
    }
    
    public static int queryProgress() {
        return 1;
        
    }

    /**
     * @param url
     *            - a download URL.
     * @param title
     *            - download title.
     * @param fileName
     *            - file name to store download.
     * @return a download id, which used to query download status
     */
    public final long startDownload(String url, String title, String fileName) {
        Uri uri = Uri.parse(encodeUrl(url));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(url)));
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir("/Download/", fileName);
        request.setTitle(title);
        long downloadId = systemDownloadManager.enqueue(request);
        this.context.registerReceiver(this.completeReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        return downloadId;
    }


    /**
     * 1 秒后检测下载成功的记录对应的软件是否已安装
     */
    public final void scheduleInstallCheck() {
        Handler handler = new Handler();
        DetectInstallTask checkInstall = new DetectInstallTask(this);
        handler.postDelayed(checkInstall, 1000);
    }

}
