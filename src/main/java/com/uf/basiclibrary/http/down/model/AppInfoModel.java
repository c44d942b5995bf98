/*
 * Holds the server's newest build as filled in by JSON mapping; with no setters, values arrive
 * only through that mapping.
 */
package com.uf.basiclibrary.http.down.model;

/**
 * The latest build the server offers.
 */
public class AppInfoModel {

    /**
     * DownloadHelper compares this against the installed versionCode.
     */
    private int build;
    private String versionName;
    private String downloadUrl;
    private String updateContent;

    public int getBuild() {
        return build;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        return "AppInfoModel{build=" + build + ", versionName=" + versionName + ", downloadUrl=" + downloadUrl
                + ", updateContent=" + updateContent + "}";
    }
}
