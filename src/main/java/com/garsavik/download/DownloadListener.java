package com.garsavik.download;

/**
 * Callbacks are delivered on the main looper through the task's Handler, except onCancel, which
 * runs on whichever thread calls cancel().
 */
public interface DownloadListener {
    /**
     *
     * @param task 下载的任务
     * @param completedSize 完成的文件大小
     * @param totalSize 文件总大小
     * @param percent 当前进度
     */
   void onDownloading(DownloadTask task, long completedSize, long totalSize, int percent);
    
    /**
     *
     * @param task 下载任务
     * @param errorCode 错误码
     */
    void onError(DownloadTask task, int errorCode);

    /**
     *
     * @param task 下载的任务
     * @param filePath 文件保存路径
     */
    void onDownloadSuccess(DownloadTask task, String filePath);

    /**
     * Sent when the download loop stops on status 6; the partial file and its byte count stay on
     * disk.
     */
    void onPause(DownloadTask task, long completedSize, long totalSize, int percent);

    void onCancel(DownloadTask downloadTask);
}
