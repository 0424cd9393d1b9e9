/*
 * Keeps a video cache keyed by each video's URL, using the library DownloadManager for running
 * tasks and DownloadEntityDao for stored records. Status and path queries read only the stored
 * record. Deleting cancels a running task, or else removes the record and its file. Adding resumes
 * a running task, or builds a DownloadTask from the stored record or from a new entity pointing
 * into the app's files directory.
 */
package com.garsavik.ColaDog.video;

import com.garsavik.ColaDog.video.bean.VideoBean;
import com.garsavik.download.DownloadEntity;
import com.garsavik.download.DownloadListener;
import com.garsavik.download.DownloadTask;
import com.garsavik.download.DownloadUtils;
import com.garsavik.foundation.base.BaseApplication;

import java.io.File;

/**
 * 视频缓存：以视频 url 为 key，建在 com.garsavik.download 之上
 * 下载状态：2 正在下载，3 取消，4 出错，5 完成（已缓存），6 暂停
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final com.garsavik.download.DownloadManager mDownloadManager = com.garsavik.download.DownloadManager.getInstance();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Clears only this wrapper's reference; nothing is done to the library manager or its tasks,
     * and the next getInstance builds a new wrapper.
     */
    public static synchronized void recycle() {
        instance = null;
    }

    private DownloadEntity getDownloadEntity(VideoBean video) {
        // Loads by primary key, which is DownloadEntity's url field; null when there is no record.
        return DownloadUtils.getDownloadEntityDao().load(video.getUrl());
    }

    /**
     * @return 下载状态，没有下载记录为 0
     */
    public int getVideoDownloadStatus(VideoBean video) {
        DownloadEntity entity = getDownloadEntity(video);
        return entity == null ? 0 : entity.getDownloadStatus();
    }

    /**
     * @return 本地文件路径，没有下载记录为 null
     */
    public String getFilePathForUrl(VideoBean video) {
        DownloadEntity entity = getDownloadEntity(video);
        // Entities made here have a saveDirPath ending in "/", so ".../files/video/" + "42.mp4"
        // joins into a full path.
        return entity == null ? null : entity.getSaveDirPath() + entity.getFileName();
    }

    /**
     * 删除下载记录和本地文件
     */
    public void deleteDownloadVideo(VideoBean video) {
        String key = video.getUrl();
        // With a running task only cancel is called and the method returns, so this method then
        // removes neither the record nor the file.
        if (mDownloadManager.hasTask(key)) {
            mDownloadManager.cancel(key);
            return;
        }
        DownloadEntity entity = getDownloadEntity(video);
        if (entity != null) {
            DownloadUtils.getDownloadEntityDao().delete(entity);
            new File(entity.getSaveDirPath() + entity.getFileName()).delete();
        }
    }

    /**
     * 加入下载队列；已有任务则继续它，有下载记录则从记录的进度续传
     */
    public void addSongVideo(VideoBean video, DownloadListener listener) {
        String key = video.getUrl();
        if (mDownloadManager.hasTask(key)) {
            mDownloadManager.resume(key, listener);
            return;
        }
        DownloadEntity entity = getDownloadEntity(video);
        if (entity == null) {
            // The URL serves as both key and download address; vid "42" gives
            // ".../files/video/42.mp4", and sizes and status start at 0.
            entity = new DownloadEntity(key, key, video.getVid() + ".mp4",
                    BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/video/", 0, 0, 0);
        }
        DownloadTask task = new DownloadTask(entity);
        task.addDownloadListener(listener);
        mDownloadManager.addDownloadTask(task);
    }
}
