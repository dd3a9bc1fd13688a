/*
 * Wraps the system DownloadManager: startDownload enqueues a request and saves a DownloadRecord,
 * and the other methods pause, remove or query a download by its numeric id passed as a string.
 * The constructor registers DownloadCompleteReceiver for completion broadcasts and starts the
 * repeating DetectInstallTask; both update records through the shared store. The DownloadManager
 * handle is static and set only in the constructor, so the static methods work only after
 * getInstance has run.
 */
package com.evvirex.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import com.evvirex.client.model.DownloadRecord;
import com.evvirex.client.state.DownloadState;
import com.evvirex.client.store.DownloadStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        this.context.registerReceiver(this.completeReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));


        // used to check app installed.
        scheduleInstallCheck();
    }

    /**
     * Creates the instance on the first call, with no locking; later calls ignore their argument
     * and return the first instance.
     */
    public static Downloader getInstance(Context serviceContext) {
        if (instance == null) {
            instance = new Downloader(serviceContext);
        }
        return instance;
    }

    /** URL 中不能直接出现的字符（中文、空格等）；保留字符与已编码的 %XX 不编码 */
    private static final Pattern UNSAFE_CHARS = Pattern.compile("[^\\w.~:/?#\\[\\]@!$&'()*+,;=%-]+");

    /**
     * 针对中文文件名下载，传入中文的url，下载时无法访问，进行encode
     */
    private static String encodeUrl(String url) {
        String[] tempUrl = url.split("/", -1);
        tempUrl[0] += "//" + tempUrl[2];
        for (int i = 3; i < tempUrl.length; i++) {// 0：http: 1:nullstring 2:主机与端口，不编码
            Matcher unsafe = UNSAFE_CHARS.matcher(tempUrl[i]);
            StringBuffer encoded = new StringBuffer();
            while (unsafe.find()) {
                try {
                    // URLEncoder 把空格编码为 "+"，这里换成 "%20"
                    unsafe.appendReplacement(encoded, URLEncoder.encode(unsafe.group(), "GB2312").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            tempUrl[i] = unsafe.appendTail(encoded).toString();
            tempUrl[0] += "/" + tempUrl[i];
        }
        return tempUrl[0];

    }

    /**
     * 系统下载程序暂停 control 列为 1 的下载
     */
    public final void pause(String downloadId) {
        ContentValues values = new ContentValues();
        // Updates the row through its content URI in the downloads provider instead of the
        // DownloadManager API; the count of updated rows is not checked.
        values.put("control", 1);
        this.context.getContentResolver().update(
                Uri.parse("content://downloads/my_downloads/" + downloadId), values, null, null);
    }
    
    public static void cancel(String downloadId) {
        // A non-numeric id makes parseLong throw; remove also deletes any file the manager has
        // downloaded.
        systemDownloadManager.remove(Long.parseLong(downloadId));
    }
    
    /**
     * @return DownloadManager.STATUS_*，系统不知道该下载时返回 0
     */
    public static int queryStatus(String downloadId) {
        try (Cursor cursor = query(downloadId)) {
            // Filtering by one id gives at most one row; try-with-resources closes the cursor on
            // every path.
            return cursor.moveToFirst()
                    ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : 0;
        }
    }
    
    /**
     * @return 已下载的百分比，总大小未知或系统不知道该下载时返回 0
     */
    public static int queryProgress(String downloadId) {
        try (Cursor cursor = query(downloadId)) {
            if (!cursor.moveToFirst()) {
                return 0;
            }
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // The percentage is rounded down, e.g. 2,500,000 of 10,000,000 bytes gives 25; an
            // unknown total, reported as -1, fails the total > 0 test and gives 0.
            return total > 0 ? (int) (soFar * 100 / total) : 0;
        }
    }

    private static Cursor query(String downloadId) {
        return systemDownloadManager.query(new DownloadManager.Query().setFilterById(Long.parseLong(downloadId)));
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
        // Only the request URI is encoded; the record keeps the original url, and the MIME type
        // comes from the original URL's extension.
        Uri uri = Uri.parse(encodeUrl(url));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(url)));
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(title);
        long downloadId = systemDownloadManager.enqueue(request);

        DownloadRecord record = new DownloadRecord();
        record.setDownloadId(Long.toString(downloadId));
        record.setAppName(title);
        record.setUrl(url);
        // Status stores the same Downloads path that was given as the destination; the receiver
        // and the install task later read it as the file path.
        record.setStatus(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), fileName).getPath());
        record.setCreatedAt(DownloadState.DOWNLOADING.toString());
        this.recordStore.insert(record);

        return downloadId;
    }


    /**
     * 1 秒后检测下载成功的记录对应的软件是否已安装
     */
    public final void scheduleInstallCheck() {
        // new Handler() uses the calling thread's Looper, so this must run on a thread that has
        // one; each DetectInstallTask run calls this again to repeat the check.
        Handler handler = new Handler();
        DetectInstallTask checkInstall = new DetectInstallTask(this);
        handler.postDelayed(checkInstall, 1000);
    }

}
