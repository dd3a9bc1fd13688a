/*
 * Static entry point for clients: bind both binds to and starts AppDownloadService, and the
 * connection callback later fills the service field that getService returns. Until
 * onServiceConnected runs, and after a disconnect, getService returns null.
 */
package com.evvirex.client.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.evvirex.client.util.AppSettings;

/**
 * 管理下载服务的类
 *
 */
public final class ServiceDownloadManager {
    private static Context appContext;
    /**
     * 当前Service对象
     */
    static IServiceDownload service;
    /**
     * 设置服务连接
     */
    private static ServiceConnection connection;

    static {
        connection = new ServiceConnectionImpl();
    }

    /**
     * 获取 service 实例
     * @return Service Stub
     */
    public static IServiceDownload getService() {
        return service;
    }

    /**
     * 绑定并开始服务
     */
    public static void bind(Context context) {
        ServiceDownloadManager.appContext = context;

        //绑定服务
        context.bindService(new Intent(ServiceDownloadManager.appContext, AppDownloadService.class),
                ServiceDownloadManager.connection, Context.BIND_AUTO_CREATE);

        // 开启服务
        context.startService(new Intent(ServiceDownloadManager.appContext, AppDownloadService.class));
        if(AppSettings.needsStart(ServiceDownloadManager.appContext)){
            AppSettings.start(ServiceDownloadManager.appContext);
        }
    }

    /**
     * 取消绑定服务
     */
    public static void unbind(Context context) {
        context.unbindService(ServiceDownloadManager.connection);
    }
    
}
