package com.evvirex.client.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Download APP Service.
 *
 */
public interface IServiceDownload extends IInterface {

    /**
     * 启动下载任务
     * @return 一个全局的下载标识
     */
    long startDownload(String sourceUrl, String title, String fileName) throws RemoteException;

    /**
     * 暂停下载
     */
    void pauseDownload(String downloadId) throws RemoteException;

    /**
     * 取消下载
     */
    void cancelDownload(String downloadId) throws RemoteException;

    /**
     * 查询下载状态
     */
    long queryStatus(String downloadId) throws RemoteException;

    /**
     * 查询下载进度
     */
    long queryProgress(String downloadId) throws RemoteException;

}
