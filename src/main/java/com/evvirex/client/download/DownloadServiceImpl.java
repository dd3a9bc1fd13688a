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
        AppDownloadService.downloader.pause();
    }

    @Override
    public final void cancelDownload(String downloadId) {
        AppDownloadService.downloader.cancel();
    }

    @Override
    public final long queryStatus(String downloadId) {
        AppDownloadService.downloader.queryStatus();
        return 1;
    }

    @Override
    public final long queryProgress(String downloadId) {
        AppDownloadService.downloader.queryProgress();
        return 1;
    }


}
