/*
 * Downloads one URL into saveDirPath plus fileName, resuming from completedSize with an HTTP Range
 * request and saving sizes and status through the DAO as it goes. run() executes on a manager
 * worker and reads the current status once per chunk, so pause or cancel requests made through
 * setDownloadStatus are seen there. Each progress or final state is posted as a message whose code
 * is the status, and the main-looper Handler turns it into listener calls. onCallBack also pushes
 * the task back into the manager's map. The finally block in run() saves the final sizes and
 * status and posts one last callback on every exit path.
 */
package com.garsavik.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garsavik.db.DBConfig;
import com.garsavik.db.dao.DownloadEntityDao;
import com.garsavik.download.util.PercentUtil;
import com.garsavik.foundation.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {

    /**
     * Bytes already in the file; it is both the Range start and the file offset for writing.
     */
    private long completedSize;
    /**
     * Zero or less means the size is not known yet.
     */
    private long totalSize;
    private String key;

    private int downloadStatus;

    private RandomAccessFile mDownLoadFile;
    private DownloadEntity dbEntity;
    private DownloadEntityDao mDownloadDao;
    /**
     * With "rwd", RandomAccessFile writes each update to file content synchronously to the device.
     */
    private static String FILE_MODE = "rwd";

    private List<DownloadListener> mListeners;
    private int errorCode;
    /**
     * Replaced by the manager's shared client through setClient when the task is added there.
     */
    private OkHttpClient mClient = OkHttpUtils.getInstance().getOkHttpClient();

    // 下载状态：2 正在下载，3 取消，4 出错，5 完成，6 暂停
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the status at the time of posting, but the sizes and percent are read
            // when the message is handled, so they may be newer.
            switch (msg.what) {
                case 2:
                    if (mListeners != null && mListeners.size() > 0) {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onDownloading(DownloadTask.this, completedSize, totalSize, getDownLoadPercent());
                        }
                    }
                    break;
                case 4:
                    if (mListeners != null && mListeners.size() > 0) {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onError(DownloadTask.this, errorCode);
                        }
                    }
                    break;
                case 6:
                    if (mListeners != null && mListeners.size() > 0) {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onPause(DownloadTask.this, completedSize, totalSize, getDownLoadPercent());
                        }
                    }
                    break;
                case 5:
                    if (mListeners != null && mListeners.size() > 0) {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onDownloadSuccess(DownloadTask.this, getFilePath());
                        }
                        // Listeners are cleared after success, so later messages reach nobody.
                        mListeners.clear();
                    }
                    break;
                case 3:
                    // A worker stopped by cancel posts 3 from its finally block after re-inserting
                    // its record, so running cancel() here on the main thread deletes that record
                    // and the file again. onCancel is not repeated if an earlier cancel() already
                    // cleared the listeners.
                    cancel();
                    break;
            }
        }
    };

    /**
     * The entity is written to the DAO immediately, so the record exists before the task runs.
     */
    public DownloadTask(DownloadEntity downloadEntity) {
        Logger.e("OKHTTP_DOWNLOAD_TASK", mClient.hashCode()+"");
        mDownloadDao = DownloadUtils.getDownloadEntityDao();
        this.dbEntity = downloadEntity;
        this.totalSize = this.dbEntity.getTotalSize();
        this.completedSize = this.dbEntity.getCompletedSize();
        this.downloadStatus = dbEntity.getDownloadStatus();
        key = dbEntity.getUrl();
        mDownloadDao.insertOrReplace(dbEntity);
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        try {
            final String filePath = getFilePath();
            mDownLoadFile = new RandomAccessFile(filePath, FILE_MODE);
            // If the file is shorter than the stored progress, progress falls back to the bytes
            // actually present. For example, a record of 5000 with a 3000-byte file sends
            // bytes=3000-.
            long fileSize = mDownLoadFile.length();
            if (fileSize < completedSize) {
                completedSize = mDownLoadFile.length();
            }

            // A file is treated as complete only when it is non-empty, its total is known, it is
            // not smaller than totalSize and progress is positive; anything else downloads from
            // completedSize.
            if (fileSize == 0 || totalSize <= 0 || totalSize > fileSize || completedSize <= 0) {
                String downUrl = dbEntity.getDownloadUrl();

                if (TextUtils.isEmpty(downUrl)) {
                    // With no separate download URL, the key (the entity URL) is fetched.
                    downUrl = key;
                }
                Request request = new Request.Builder().url(downUrl)
                        .header("RANGE", "bytes=" + completedSize + "-")
                        .build();
                // Positions the write offset after the bytes already kept, so the response is
                // appended.
                mDownLoadFile.seek(completedSize);
                Response response = mClient.newCall(request).execute();
                ResponseBody body = response.body();


                if (body == null || !response.isSuccessful()) {
                    // Returning still runs finally, which saves status 4 and posts it, reaching
                    // listeners as onError with code 9.
                    downloadStatus = 4;
                    errorCode = 9;
                    response.close();
                    return;
                } else {
                    //修改下载状态为正在下载
                    downloadStatus = 2;
                    // A server that ignores the Range sends the whole file, written from the start.
                    if (response.code() != 206) {
                        completedSize = 0;
                        mDownLoadFile.seek(0);
                    }
                    if (totalSize <= 0 && body.contentLength() >= 0) {
                        // Unknown total sizes take the response length, which after a Range is
                        // only the remaining bytes; with no length sent the total stays unknown.
                        totalSize = completedSize + body.contentLength();
                    }

                    // One callback per 1% of the total. For example, a total of 2,000,000 gives
                    // 20,000, which is about every second 10240-byte chunk. An unknown total or
                    // one under 100 bytes gives 0, so every chunk reports.
                    long rate = totalSize / 100;// 每个百分比，进行更新一次回调
                    long rateProgress = 0;


                    inputStream = body.byteStream();
                    //使用带内部缓冲池的流
                    bis = new BufferedInputStream(inputStream);
                    byte[] buffer = new byte[10240];
                    int len = 0;
                    // Stops when read returns -1 at the end of the body.
                    while ((len = bis.read(buffer)) > 0) {
                        // Checked once per chunk so pause or cancel take effect after the current
                        // read; under the setter's lock, so a pause is not overwritten.
                        synchronized (this) {
                            if (downloadStatus == 3 || downloadStatus == 6) {
                                return;
                            }
                            //修改下载状态为正在下载
                            downloadStatus = 2;
                        }

                        mDownLoadFile.write(buffer, 0, len);
                        completedSize += len;
                        rateProgress += len;

                        DBConfig.Log("下载中==" + "文件名：" + dbEntity.getFileName()
                                + "总大小：" + totalSize
                                + "已完成：" + completedSize);

                        // Saves progress to the DAO and posts status 2 as an onDownloading call.
                        if (rateProgress >= rate) {
                            dbEntity.setCompletedSize(completedSize);
                            dbEntity.setTotalSize(totalSize);
                            mDownloadDao.update(dbEntity);
                            onCallBack();

                            rateProgress = 0;
                        }
                    }
                    // The body has ended, so the file is whole, also when no length was sent.
                    totalSize = completedSize;
                }
            } else {
                // The file is already complete, so it is reported as done without any request.
                downloadStatus = 5;
                completedSize = fileSize;
                totalSize = fileSize;
                dbEntity.setDownloadStatus(downloadStatus);
                dbEntity.setCompletedSize(completedSize);
                dbEntity.setTotalSize(totalSize);
                mDownloadDao.insertOrReplace(dbEntity);
                DBConfig.Log("=====下载完成的文件===== " + dbEntity.getFileName() + "\n 文件大小：" + totalSize);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            downloadStatus = 4;
            errorCode = 7;
        } catch (IOException e) {
            e.printStackTrace();
            errorCode = 8;
            downloadStatus = 4;
        } catch (Exception e) {
            e.printStackTrace();

            downloadStatus = 4;
            errorCode = 9;
        } finally {
            // Equal positive sizes mark the task done whatever the earlier outcome. For example,
            // an error raised after 4096 of 4096 bytes is still reported as 5.
            if (totalSize > 0 && completedSize > 0) {
                if (totalSize == completedSize) {
                    downloadStatus = 5;
                }
            }

            if (dbEntity != null) {
                dbEntity.setCompletedSize(completedSize);
                dbEntity.setTotalSize(totalSize);
                dbEntity.setDownloadStatus(downloadStatus);
                mDownloadDao.insertOrReplace(dbEntity);
            }

            // This runs after the early returns for error, pause and cancel too, so listeners
            // always get the final status.
            onCallBack();

            // The buffered wrapper is closed first, then the raw stream, then the file.
            if (bis != null) {
                close(bis);
            }

            if (inputStream != null) {
                close(inputStream);
            }

            if (mDownLoadFile != null) {
                close(mDownLoadFile);
            }
        }
    }

    /**
     * Removes the record and the partial file, then calls each listener's onCancel once and clears
     * the list.
     */
    public void cancel() {
        if (dbEntity != null) {
            mDownloadDao.delete(dbEntity);

            File file = new File(getFilePath());
            if (file.exists()) {
                file.delete();
            }
        }


        if (mListeners != null && mListeners.size() > 0) {
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onCancel(this);
            }
            mListeners.clear();
        }
    }

    /**
     * The current status becomes the message code, which selects the listener method in the
     * Handler.
     */
    private void onCallBack() {
        mHandler.sendEmptyMessage(downloadStatus);
        DownloadManager.getInstance().updateDownloadTask(this);
    }

    /**
     * Computed from the current completed and total sizes.
     */
    public int getDownLoadPercent() {
        return PercentUtil.getPercent(completedSize, totalSize);
    }

    /**
     * The directory and file name are joined with no separator added, so saveDirPath must end with
     * one. The directory is created on each call if it is missing.
     */
    private String getFilePath() {
        String fileName = dbEntity.getFileName();
        String saveDirPath = dbEntity.getSaveDirPath();

        File f = new File(saveDirPath);
        if (!f.exists()) {
            f.mkdirs();
        }

        return saveDirPath + fileName;
    }

    private void close(Closeable closeable){
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setClient(OkHttpClient client) {
        this.mClient = client;
    }

    /**
     * run() checks and sets the field per chunk under the same lock.
     */
    public synchronized void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Null listeners and ones already present by equals are ignored, so each listener is called
     * once per event.
     */
    public void addDownloadListener(DownloadListener downloadListener) {

        if (downloadListener == null) {
            return;
        }
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }

        if (!mListeners.contains(downloadListener)) {
            mListeners.add(downloadListener);
        }
    }

    public void deleteDownloadListener(DownloadListener downloadListener) {
        if (mListeners == null) {
            return;
        }

        mListeners.remove(downloadListener);
    }

    public void deleteAllDownloadListener() {
        if (mListeners == null) {
            return;
        }

        mListeners.clear();
    }

    public String getKey() {
        return key;
    }
}
