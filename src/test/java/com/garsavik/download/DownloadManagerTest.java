/*
 * Runs DownloadManager against files served by the test server. It checks the events its
 * DownloadListener receives, the file on disk and the row kept through DownloadEntityDao. The
 * cases are a full download, pause and redownload with a Range request, redownload over a running
 * task, answers that ignore the Range, cancel, and a missing file. Callbacks must arrive on the
 * main thread, and holding DownloadManager's class lock stops a worker midway so that pause,
 * cancel or redownload lands while bytes remain.
 */
package com.garsavik.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.garsavik.db.dao.DownloadEntityDao;
import com.garsavik.foundation.config.Config;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadManagerTest extends AppTestBase {

    /**
     * Records each callback as a string in order and keeps the last percent. offMain is set if any
     * call came from a thread other than the main looper's.
     */
    static class Events implements DownloadListener {
        final List<String> log = new ArrayList<>();
        int lastPercent = -1;
        boolean offMain;

        private void add(String event) {
            // |= keeps the flag once it is set, so a single off-main call is enough to fail the
            // first test.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            log.add(event);
        }

        public void onDownloading(DownloadTask t, long done, long total, int percent) {
            lastPercent = percent;
            add("progress");
        }

        public void onError(DownloadTask t, int code) {
            add("error " + code);
        }

        public void onDownloadSuccess(DownloadTask t, String path) {
            add("success " + path);
        }

        public void onPause(DownloadTask t, long done, long total, int percent) {
            add("pause " + done);
        }

        public void onCancel(DownloadTask t) {
            add("cancel");
        }
    }

    private static String url(String name) {
        return Config.DATA_HOST + "/video/file/" + name;
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "video/" + name);
    }

    /**
     * Reads the bytes the server sends for name, to compare with the downloaded file.
     */
    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/data/videos/files", name));
    }

    /** A task as the app's video cache makes it: key and download URL the video URL. */
    private static DownloadTask task(String name, Events e) {
        // The save directory is given with a trailing slash and the name separately. Total size,
        // completed size and status all start at 0.
        DownloadTask t = new DownloadTask(new DownloadEntity(url(name), url(name), name, file(name).getParent() + "/", 0, 0, 0));
        t.addDownloadListener(e);
        return t;
    }

    private static DownloadEntity stored(String name) {
        DownloadEntityDao dao = DownloadUtils.getDownloadEntityDao();
        // detachAll drops cached entities, so load reads the row as it is now stored rather than
        // an object held from earlier.
        dao.detachAll();
        return dao.load(url(name));
    }

    /** Starts t and runs action once its first chunk is on disk; the worker then waits in DownloadManager.getInstance(). */
    private static void midway(DownloadManager m, DownloadTask t, File f, Runnable action) {
        // While the test holds the class lock, the worker cannot get past its first chunk, so
        // action runs while the download is still incomplete. Without the lock, a small file could
        // finish first.
        synchronized (DownloadManager.class) {
            m.addDownloadTask(t);
            waitFor(() -> f.length() > 0);
            action.run();
        }
    }

    /** Waits until the manager's workers have ended, then runs the callbacks they posted. */
    private static void finish(DownloadManager m) throws Exception {
        Field f = DownloadManager.class.getDeclaredField("mExecutor");
        f.setAccessible(true);
        ExecutorService executor = (ExecutorService) f.get(m);
        // shutdown lets running work end, and awaitTermination blocks until each worker has
        // returned. The callbacks they posted still sit on the main looper, hence the idle.
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsWithProgressOnMainThreadAndDoesNotFetchCompleteFileAgain() throws Exception {
        DownloadManager m = new DownloadManager();
        Events e = new Events();
        String path = file("65_1.mp4").getPath();
        m.addDownloadTask(task("65_1.mp4", e));
        waitFor(() -> e.log.contains("success " + path));
        assertTrue(e.log.contains("progress"));
        // Completion reports 100 percent, and the row holds status 5 after the success.
        assertEquals(100, e.lastPercent);
        assertFalse(e.offMain);
        byte[] served = served("65_1.mp4");
        assertArrayEquals(served, Files.readAllBytes(Paths.get(path)));
        DownloadEntity s = stored("65_1.mp4");
        assertEquals(5, s.getDownloadStatus());
        assertEquals(served.length, s.getCompletedSize());
        assertEquals(served.length, s.getTotalSize());

        server.clearRequests();
        Events again = new Events();
        // Resuming a finished URL reports success from the file on disk, without any request to
        // the server.
        m.resume(url("65_1.mp4"), again);
        waitFor(() -> again.log.contains("success " + path));
        assertEquals(5, m.getDownloadTask(url("65_1.mp4")).getDownloadStatus());
        assertTrue(server.requests("/video/file/65_1.mp4").isEmpty());
    }

    @Test
    public void pausedDownloadIsKeptAndRedownloadedFromStoredBytesInNewManager() throws Exception {
        DownloadManager m = new DownloadManager();
        Events e = new Events();
        File f = file("65_2.mp4");
        DownloadTask t = task("65_2.mp4", e);
        byte[] served = served("65_2.mp4");
        midway(m, t, f, () -> {
            waitFor(() -> stored("65_2.mp4").getCompletedSize() > 0);
            // a download cut off here leaves a row that knows its whole size
            assertEquals(served.length, stored("65_2.mp4").getTotalSize());
            // The worker stops at the pause once the lock is released.
            m.pause(url("65_2.mp4"));
        });
        finish(m);
        long done = f.length();
        assertTrue(done < served.length);
        // The pause event carries the byte count on disk, and the row's completed size matches it.
        assertTrue(e.log.contains("pause " + done));
        assertEquals(6, t.getDownloadStatus());
        DownloadEntity s = stored("65_2.mp4");
        assertEquals(6, s.getDownloadStatus());
        assertEquals(done, s.getCompletedSize());

        server.clearRequests();
        Events e2 = new Events();
        // A new manager resumes from the stored row's completed size: with done bytes stored, the
        // request carries "Range: bytes=done-".
        new DownloadManager().redownload(s, e2);
        waitFor(() -> e2.log.contains("success " + f.getPath()));
        assertEquals(Collections.singletonList("bytes=" + done + "-"),
                server.requests("/video/file/65_2.mp4").get(0).headers.get("Range"));
        assertArrayEquals(served, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void redownloadStopsTheRunningTask() throws Exception {
        DownloadManager m = new DownloadManager();
        File f = file("65_2.mp4");
        DownloadTask old = task("65_2.mp4", new Events());
        Events e = new Events();
        // A redownload of the same URL, while the old task is held midway, leaves the old task at
        // status 6 and still completes the file through the new listener.
        midway(m, old, f, () -> m.redownload(new DownloadEntity(url("65_2.mp4"), url("65_2.mp4"), "65_2.mp4", f.getParent() + "/", 0, 0, 0), e));
        finish(m);
        assertEquals(6, old.getDownloadStatus());
        assertTrue(e.log.contains("success " + f.getPath()));
        assertArrayEquals(served("65_2.mp4"), Files.readAllBytes(f.toPath()));
    }

    @Test
    public void resumeWithUnknownTotalEndsAndAWholeAnswerIsWrittenFromTheStart() throws Exception {
        byte[] served = served("65_3.mp4");
        File f = file("65_3.mp4");
        f.getParentFile().mkdirs();
        // A 1000-byte prefix is on disk, recorded as completed 1000 with total 0 and status 6; the
        // download still ends with the whole served file.
        Files.write(f.toPath(), Arrays.copyOf(served, 1000));
        Events e = new Events();
        new DownloadManager().redownload(new DownloadEntity(url("65_3.mp4"), url("65_3.mp4"), "65_3.mp4", f.getParent() + "/", 0, 1000, 6), e);
        waitFor(() -> e.log.contains("success " + f.getPath()));
        assertArrayEquals(served, Files.readAllBytes(f.toPath()));
        // the list answers 200 with its whole body, whatever the Range
        String list = Config.DATA_HOST + "/api/video/list?cateId=65";
        File json = file("list.json");
        // Five bytes of junk are recorded as completed. Since the list answers with its full body,
        // the file is written from the start rather than appended, so it parses as JSON with three
        // results.
        Files.write(json.toPath(), "XXXXX".getBytes());
        Events l = new Events();
        new DownloadManager().redownload(new DownloadEntity(list, list, "list.json", json.getParent() + "/", 0, 5, 6), l);
        waitFor(() -> l.log.contains("success " + json.getPath()));
        assertEquals(3, JSON.parseObject(new String(Files.readAllBytes(json.toPath()))).getJSONArray("result").size());
    }

    @Test
    public void cancelDuringDownloadRemovesRecordAndFileAndTellsOnce() throws Exception {
        DownloadManager m = new DownloadManager();
        Events e = new Events();
        File f = file("65_3.mp4");
        midway(m, task("65_3.mp4", e), f, () -> m.cancel(url("65_3.mp4")));
        finish(m);
        // Cancel deletes the row, the partial file and the task, and tells the listener exactly
        // once.
        assertNull(stored("65_3.mp4"));
        assertFalse(f.exists());
        assertFalse(m.hasTask(url("65_3.mp4")));
        assertEquals(1, Collections.frequency(e.log, "cancel"));
    }

    @Test
    public void missingServerFileEndsInError9() {
        Events e = new Events();
        new DownloadManager().addDownloadTask(task("none.mp4", e));
        // A missing server file ends in error 9, with the row at status 4.
        waitFor(() -> e.log.contains("error 9"));
        assertEquals(4, stored("none.mp4").getDownloadStatus());
    }
}
