/*
 * Plain holder for the update check: each setter stores its argument unchanged and each getter
 * returns the stored field, so nothing here checks or derives a value. unixtime and title can be
 * set but have no getter in this class.
 */
package com.evredor.kid.Rest.Model;

/**
 * The newest app version as the update check reads it.
 */
public class UpdateVersionInfo {

    private String version;
    private long unixtime;
    /**
     * Stays 0 until set, as an unset int field does.
     */
    private int versionCode;
    private LanguageEntry title;
    private Content content;
    /**
     * Stays false until set, so an update counts as not forced unless a value arrives.
     */
    private boolean forced;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUnixtime(long unixtime) {
        this.unixtime = unixtime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setTitle(LanguageEntry title) {
        this.title = title;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
