/*
 * Static helpers for APK files: reading an archive's package name, checking installation through
 * the package manager, launching the system installer, formatting install times and announcing an
 * installed app.
 */
package com.evvirex.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * APK 文件与软件安装的工具方法
 */
public final class FileUtils {

    /**
     * @return APK 文件声明的包名，文件无法读取时返回 null
     */
    public static String getApkPackageName(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception becomes false; a null name returns false before any lookup.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动系统安装程序安装指定的 APK 文件
     */
    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file URI with the APK MIME type lets the system installer take this view intent, and
        // NEW_TASK is required when the context is not an Activity.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String formatInstallTime(Date installedAt) {
        // A new formatter is built on each call; Locale.US keeps this fixed 19-character pattern
        // independent of the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(installedAt);
    }

    public static void onAppInstalled(Context context, String packageName, String appName, String installedAt) {
        Toast.makeText(context, appName + " 已安装", Toast.LENGTH_SHORT).show();
        Logger.log(packageName + " installed at " + installedAt);
    }
}
