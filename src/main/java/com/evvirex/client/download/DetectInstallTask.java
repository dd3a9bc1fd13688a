/*
 * Checks whether apps from finished downloads are now installed, and first runs a pending install
 * when the settings flag asks for it. It reads the context and record store of the Downloader that
 * created it. Records in SUCCESS state whose package is installed move to INSTALLED, get an
 * install time, and are saved and reported. Each run ends by asking the Downloader to post a fresh
 * task one second later, so the checks repeat.
 */
package com.evvirex.client.download;

import com.evvirex.client.util.AppSettings;
import com.evvirex.client.util.FileUtils;
import com.evvirex.client.util.Logger;
import com.evvirex.client.model.DownloadRecord;
import com.evvirex.client.state.DownloadState;
import com.evvirex.client.installer.Installer;

import java.util.Date;
import java.util.List;

/**
 * 检测下载成功的记录对应的软件是否已安装，已安装的记录标记为安装成功，然后重新计划下一次检测
 */
final class DetectInstallTask implements Runnable {
    private Downloader downloader;
    
    DetectInstallTask(Downloader downloader) {
        this.downloader = downloader;
    }
    
    @Override
    public final void run() {
        // The flag is cleared after one attempt, so the install runs once each time the flag is
        // set.
        if(AppSettings.pendingInstall){
            new Installer().install(downloader.context, downloader.recordStore);
            AppSettings.pendingInstall = false;
        }
        List<DownloadRecord> recordList = downloader.recordStore
                .findByState(DownloadState.SUCCESS);
        
        for (DownloadRecord record : recordList) {
            String packageName = FileUtils.getApkPackageName(downloader.context,
                    record.getStatus());// 下载文件路径暂存在 status 字段
            // 检测对应软件是否已安装
            if (FileUtils.isInstalled(downloader.context, packageName)) {// 软件已安装
                // The state is stored in createdAt; once INSTALLED, the record no longer matches
                // the SUCCESS query, so each app is reported only once.
                record.setCreatedAt(DownloadState.INSTALLED.toString());
                record.setInstalledAt(FileUtils.formatInstallTime(new Date()));
                downloader.recordStore.update(record);
                Logger.log(record.getVersion() + "--------Detect Install-------");
                FileUtils.onAppInstalled(downloader.context, packageName, record
                        .getAppName(), record.getInstalledAt());
            } else {
                Logger.log(record.getVersion() + "--------Detect Not Install-------");
            }
        }
        downloader.scheduleInstallCheck();
        
    }

}
