/*
 * Prompts installation of every finished download whose file is still on disk, taking records in
 * SUCCESS state from the store and passing each stored path to FileUtils.install; records are not
 * changed, so calling it again prompts again.
 */
package com.evvirex.client.installer;

import android.content.Context;

import com.evvirex.client.model.DownloadRecord;
import com.evvirex.client.state.DownloadState;
import com.evvirex.client.store.DownloadStore;
import com.evvirex.client.util.FileUtils;

import java.io.File;

/**
 * 提示安装所有下载完成、文件仍在的软件
 */
public final class Installer {

    public final void install(Context context, DownloadStore store) {
        for (DownloadRecord record : store.findByState(DownloadState.SUCCESS)) {
            // status 字段保存的是下载文件路径
            if (new File(record.getStatus()).exists()) {
                FileUtils.install(context, record.getStatus());
            }
        }
    }
}
