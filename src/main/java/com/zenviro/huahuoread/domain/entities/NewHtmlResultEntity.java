/*
 * Describes the newest web resource package: its version, zip size and file, and two flags. Like
 * the other result entities it is read-only and filled by reflection.
 */
package com.zenviro.huahuoread.domain.entities;

/**
 * 最新h5资源包信息（getNewAppHtml）
 */
public class NewHtmlResultEntity {
    private String version;
    private String zipSize;
    private boolean isHasNew;
    private boolean isForceUpdate;
    private String zipFile;

    public String getVersion() {
        return version;
    }

    public String getZipSize() {
        return zipSize;
    }

    public boolean isIsHasNew() {
        return isHasNew;
    }

    public boolean isIsForceUpdate() {
        return isForceUpdate;
    }

    public String getZipFile() {
        return zipFile;
    }

    /**
     * Lists every field, for logging.
     */
    @Override
    public String toString() {
        return "NewHtmlResultEntity{version=" + version + ", zipSize=" + zipSize + ", isHasNew=" + isHasNew
                + ", isForceUpdate=" + isForceUpdate + ", zipFile=" + zipFile + "}";
    }
}
