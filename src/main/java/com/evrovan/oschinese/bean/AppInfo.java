/*
 * Holds one app's icon, display name, package name, version code and version name as public fields
 * with setters. Only icon, name and package name have getters, so the version data is read through
 * the public fields; toString puts all five into one line for logging.
 */
package com.evrovan.oschinese.bean;

import android.graphics.drawable.Drawable;

public class AppInfo {

    public Drawable icon;
    public String appName;
    public String packageName;
    public int versionCode;
    public String versionName;

    /**
     * Leaves every reference field null and versionCode at 0 until the setters run.
     */
    public AppInfo() {
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "AppName='" + appName + '\'' +
                ", AppIcon='" + icon + '\'' +
                ", PackageName='" + packageName + '\'' +
                ", VersionCode='" + versionCode + '\'' +
                ", VersionName='" + versionName + '\'' +
                '}';
    }
}
