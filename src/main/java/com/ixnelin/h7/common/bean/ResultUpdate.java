/*
 * Latest version information: the version string, its change log and the download address, exposed
 * through getters only.
 */
package com.ixnelin.h7.common.bean;

/**
 * 最新版本信息
 */
public class ResultUpdate extends BaseBean {
    private String version;
    private String changeLog;
    private String downloadAddress;

    public String getVersion() {
        return version;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }
}
