package com.garsavik.download;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 一个下载任务的记录：url 为主键（也是 DownloadTask 的 key）；downloadUrl 为空时按 url 下载；
 * 文件存到 saveDirPath + fileName。状态见 DownloadTask。
 */
@Entity
public class DownloadEntity {

    @Id
    private String url;
    private String downloadUrl;
    private String fileName;
    private String saveDirPath;
    private long totalSize;
    private long completedSize;
    private int downloadStatus;

    @Generated
    public DownloadEntity(String url, String downloadUrl, String fileName, String saveDirPath,
            long totalSize, long completedSize, int downloadStatus) {
        this.url = url;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.saveDirPath = saveDirPath;
        this.totalSize = totalSize;
        this.completedSize = completedSize;
        this.downloadStatus = downloadStatus;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSaveDirPath() {
        return this.saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCompletedSize() {
        return this.completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
