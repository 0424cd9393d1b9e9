/*
 * Runs download tasks on a fixed pool of three worker threads that share one OkHttp client with
 * 10-second connect, read and write timeouts, and tracks each task by key so callers can pause,
 * resume, restart or cancel it. addDownloadTask gives the shared client to the task, records the
 * task, submits it and keeps its Future. pause and cancel only change the task's status, and the
 * worker stops when it next checks between chunks. Each task calls updateDownloadTask through
 * getInstance when it reports progress, so only the singleton's map is refreshed by workers.
 */
package com.garsavik.download;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Tasks are keyed by the entity URL; both maps hold one entry per key and are synchronized, as
 * workers update them while the main thread adds, pauses or cancels.
 */
public class DownloadManager {

    private OkHttpClient mClient;
    private int mPoolSize = 3;
    private ExecutorService mExecutor;
    private Map<String, Future> mFutureMap;
    private Map<String, DownloadTask> mCurrentTaskMap;

    static DownloadManager manager;

    /**
     * Lazily creates the shared manager under the class lock, so concurrent first calls get one
     * instance.
     */
    public static final synchronized DownloadManager getInstance() {
        if (manager == null) {
            manager = new DownloadManager();
        }

        return manager;
    }

    public DownloadManager() {
        initOkhttpClient();
        mExecutor = Executors.newFixedThreadPool(mPoolSize);
        mFutureMap = Collections.synchronizedMap(new HashMap<String, Future>());
        mCurrentTaskMap = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    }

    private void initOkhttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        mClient = builder.build();
    }

    /**
     * Null tasks and tasks with status 2 are skipped, so a running task is not submitted twice; a
     * paused task (6) passes and restarts from its own stored progress. The map entry is put
     * before submit so that a worker reporting early already finds itself in updateDownloadTask.
     */
    public void addDownloadTask(DownloadTask downloadTask) {
        if (downloadTask == null || isDownloading(downloadTask)) {
            return;
        }
        downloadTask.setClient(mClient);
        mCurrentTaskMap.put(downloadTask.getKey(), downloadTask);
        Future future = mExecutor.submit(downloadTask);
        // Any earlier Future stored for the same key is replaced.
        mFutureMap.put(downloadTask.getKey(), future);
    }

    private boolean isDownloading(DownloadTask downloadTask) {
        // 2：正在下载
        return downloadTask != null && downloadTask.getDownloadStatus() == 2;
    }

    public boolean hasTask(String key) {
        return getDownloadTask(key) != null;
    }

    /**
     * The worker sees status 6 only at its next chunk check, then saves progress and reports
     * onPause.
     */
    public void pause(String key) {
        DownloadTask task = getDownloadTask(key);
        if (task != null) {
            // 6：暂停
            task.setDownloadStatus(6);
        }
    }

    /**
     * The listener is attached even when the task is still marked downloading, in which case
     * addDownloadTask leaves the running worker alone.
     */
    public void resume(String key, DownloadListener downloadListener) {
        DownloadTask task = getDownloadTask(key);
        if (task != null) {
            task.addDownloadListener(downloadListener);
            addDownloadTask(task);
        }
    }

    /**
     * Stops any previous task for the URL at its next chunk (a queued one never starts) and drops
     * it; the new task starts from the progress stored in the given entity.
     */
    public DownloadTask redownload(DownloadEntity downloadEntity, DownloadListener downloadListener) {
        String key = downloadEntity.getUrl();
        DownloadTask task = getDownloadTask(key);
        if (task != null) {
            pause(key);
            mCurrentTaskMap.remove(key);
            Future future = mFutureMap.remove(key);
            if (future != null) {
                future.cancel(false);
            }
        }

        task = new DownloadTask(downloadEntity);
        task.addDownloadListener(downloadListener);
        addDownloadTask(task);
        return task;
    }

    /**
     * task.cancel() deletes the record and the file and calls onCancel. Status 3 then makes a
     * running worker return at its next chunk.
     */
    public void cancel(String key) {
        DownloadTask task = getDownloadTask(key);
        if (task != null) {
            mCurrentTaskMap.remove(key);
            mFutureMap.remove(key);
            task.cancel();
            // 3：取消
            task.setDownloadStatus(3);
        }
    }

    /**
     * Refreshes only while the map still holds this exact object, so a task dropped by cancel or
     * replaced by redownload cannot put itself back.
     */
    public void updateDownloadTask(DownloadTask task) {
        if (task != null && getDownloadTask(task.getKey()) == task) {
            mCurrentTaskMap.put(task.getKey(), task);
        }
    }

    public DownloadTask getDownloadTask(String key) {
        return mCurrentTaskMap.get(key);
    }
}
