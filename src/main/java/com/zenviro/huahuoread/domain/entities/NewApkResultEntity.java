/*
 * Describes the newest app build returned by the server. The fields have no setters, so only
 * reflection, such as a JSON mapper, can fill them; otherwise they stay null, 0 or false.
 */
package com.zenviro.huahuoread.domain.entities;

/**
 * 最新版本app信息（getNewApp）
 */
public class NewApkResultEntity {
    private String description;
    private String downloadUrl;
    private int versions;
    private boolean isForce;
    private int leastVersion;

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getVersions() {
        return versions;
    }

    public boolean isIsForce() {
        return isForce;
    }

    public int getLeastVersion() {
        return leastVersion;
    }
}
