package com.garsavik.foundation.util;

import android.content.Context;

import com.garsavik.foundation.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app: the base folder (the app's external files folder, or its internal files
 * folder when no external storage is mounted) and the copying of assets into it.
 */
public class LFFileUtil {

    /**
     * The base folder, ending in "/". Needs no storage permission.
     */
    public static String getBasePath() {
        Context context = BaseApplication.getContext();
        // Null when shared storage is unavailable. Files under either folder belong to the app and
        // need no permission.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * The folder for config files, without a trailing "/"; it is created if missing, so a file can
     * be written straight into it.
     */
    public static String getResourcePath() {
        File dir = new File(getBasePath() + "resource");
        // The result is ignored: false also comes back when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean existAsset(Context context, String name) {
        try {
            // Opening the asset is the existence check. Any IOException, a missing asset included,
            // counts as absent.
            context.getAssets().open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies an asset to path. An existing file is kept unless overwrite is true, so a saved file
     * (e.g. the online config) wins over the asset. Returns whether the asset was copied.
     */
    public static boolean copyFile(Context context, String assetName, String path, boolean overwrite) {
        File target = new File(path);
        // The existing file is left untouched, and the caller sees false just as for a failed
        // copy.
        if (target.exists() && !overwrite) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Logger.e("LFFileUtil", "copy " + assetName + " failed: " + e.getMessage());
            // A part-written file would be kept by the next copy without overwrite.
            target.delete();
            return false;
        }
    }

    /**
     * Deletes file, and for a folder everything in it and the folder itself.
     */
    public static void deleteAllFiles(File file) {
        // Null for a plain file or an unreadable folder, so the recursion stops there. Failed
        // deletes are not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFiles(child);
            }
        }
        file.delete();
    }
}
