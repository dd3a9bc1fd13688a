/*
 * Receives the system download-complete broadcast and looks up the record by the broadcast's
 * download id. It moves the record to SUCCESS, stores the package name read from the downloaded
 * file, and saves the record. If the file exists on disk, it then hands the file to the installer.
 */
package com.evvirex.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvirex.client.util.FileUtils;
import com.evvirex.client.util.Logger;
import com.evvirex.client.model.DownloadRecord;
import com.evvirex.client.state.DownloadState;

import java.io.File;

/**
 * 下载完成的广播<br> 
 * 1、设置下载记录为下载完成<br>
 * 2、安装下载完成的APK<br>
 *
 */
final class DownloadCompleteReceiver extends BroadcastReceiver {
        private Downloader downloader;
        
        DownloadCompleteReceiver(Downloader downloader) {
            super();
            this.downloader = downloader;
        }
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            Logger.log("intent",
                    "" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            
            // The id is also kept on the shared Downloader; if the extra is missing the value is
            // 0, and the store is searched for "0".
            this.downloader.downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            
            DownloadRecord record = this.downloader.recordStore
                    .findByDownloadId(Long.toString(this.downloader.downloadId));
            
            Logger.log("down", "下载完成");
            // As in Downloader, createdAt carries the state and status carries the file path; the
            // package name goes into version, which DetectInstallTask later logs.
            record.setCreatedAt(DownloadState.SUCCESS.toString());
            // status 字段保存的是下载文件路径
            record.setVersion(FileUtils.getApkPackageName(downloader.context, record
                    .getStatus()));
            
            downloader.recordStore.update(record);
            
            File file = new File(record.getStatus());
            if (file.exists()) {
                FileUtils.install(downloader.context, record.getStatus());
            }
        }
    }
