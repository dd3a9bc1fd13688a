/*
 * Plain mutable holder for the details of one app: every field starts as null, and each is set and
 * read only through its paired setter and getter, which store and return the value as given with
 * no checks.
 */
package com.evvirex.client.model;

/**
 * 表示App的相关信息.
 */
public final class AppInfo {
  private String packageName;           // 软件包名
  private String versionName;           // 版本号
  private String downloadUrl;           // 软件下载地址
  private String signature;         // 签名
  private String label;         // 软件名称
  private String iconUrl;           // 软件 ICON 图片地址

  public final String getPackageName() {
    return packageName;
  }

  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public final String getVersionName() {
    return versionName;
  }

  public final void setVersionName(String versionName) {
    this.versionName = versionName;
  }

  public final String getDownloadUrl() {
    return downloadUrl;
  }

  public final void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }


  public final String getSignature() {
    return signature;
  }

  public final void setSignature(String signature) {
    this.signature = signature;
  }

  public final String getLabel() {
    return label;
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  public final String getIconUrl() {
    return iconUrl;
  }

  public final void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

}
