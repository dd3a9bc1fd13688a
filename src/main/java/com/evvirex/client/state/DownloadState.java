package com.evvirex.client.state;

/**
 * 下载记录的状态，保存在记录的 createdAt 字段
 */
public enum DownloadState {
    DOWNLOADING, SUCCESS, INSTALLED
}
