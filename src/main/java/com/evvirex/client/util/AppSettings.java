/*
 * Holds a static pendingInstall flag and reports whether any download is in SUCCESS state; start
 * only raises the flag for whatever later reads it.
 */
package com.evvirex.client.util;

import android.content.Context;

import com.evvirex.client.state.DownloadState;
import com.evvirex.client.store.DownloadStore;

/**
 * 应用的运行设置
 */
public final class AppSettings {
    /** 为 true 时，下一次安装检测重新提示安装已下载、未安装的软件 */
    public static boolean pendingInstall;

    /** 存在已下载、未安装的记录时需要启动安装 */
    public static boolean needsStart(Context context) {
        try (DownloadStore store = new DownloadStore(context)) {
            return !store.findByState(DownloadState.SUCCESS).isEmpty();
        }
    }

    public static void start(Context context) {
        pendingInstall = true;
    }
}
