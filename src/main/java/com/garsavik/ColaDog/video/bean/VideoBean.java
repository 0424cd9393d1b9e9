/*
 * Serializable so an ArrayList of them can go into an Intent extra. DownloadManager uses url as
 * the cache key and vid to name the cached file.
 */
package com.garsavik.ColaDog.video.bean;

import java.io.Serializable;

/**
 * 视频数据（DATA_HOST 视频列表的一项）
 */
public class VideoBean implements Serializable {

    private String vid;
    private String title;
    private String url;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
