/*
 * Service-side implementation of the download interface: each binder call passes its arguments
 * unchanged to the static Downloader that AppDownloadService sets in onCreate, so that field must
 * be set before any call arrives.
 */
package com.evvirex.client.download;

final class DownloadServiceImpl extends ServiceDownloadStub {
    
    DownloadServiceImpl(AppDownloadService appDownloadService) {
    }

    @Override
    public final long startDownload(String url, String title, String fileName) {
        return AppDownloadService.downloader.startDownload(url, title, fileName);
    }

    @Override
    public final void pauseDownload(String downloadId) {
        AppDownloadService.downloader.pause(downloadId);
    }

    @Override
    public final void cancelDownload(String downloadId) {
        AppDownloadService.downloader.cancel(downloadId);
    }

    @Override
    public final long queryStatus(String downloadId) {
        // Downloader returns an int; it is widened to long for the binder reply.
        return AppDownloadService.downloader.queryStatus(downloadId);
    }

    @Override
    public final long queryProgress(String downloadId) {
        return AppDownloadService.downloader.queryProgress(downloadId);
    }


}
