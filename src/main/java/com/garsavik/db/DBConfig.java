/*
 * Holds one static DaoSession and a debug flag for the whole process; init must run before any DAO
 * is fetched, and checkInit throws if it has not.
 */
package com.garsavik.db;

import android.content.Context;
import android.util.Log;

import com.garsavik.db.dao.DaoMaster;
import com.garsavik.db.dao.DaoSession;

/**
 * 数据库配置：Application 里调用 init 打开数据库，记录、播放记录、下载都经 getDaoSession() 取 DAO。
 */
public class DBConfig {

    private static final String TAG = "DBConfig";

    private static DaoSession daoSession;
    private static boolean isDebug;

    public static void init(Context ctx, String dbName, boolean debug) {
        isDebug = debug;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ctx, dbName);
        // Opens or creates the database named dbName; calling init again replaces the session.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * 未调用 init 时抛出异常。
     */
    public static void checkInit() {
        if (daoSession == null) {
            throw new IllegalStateException("DBConfig.init() has not been called");
        }
    }

    /**
     * 只在 debug 模式下输出日志。
     */
    public static void Log(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Null before init; DownloadUtils calls checkInit first so it fails with a clear message
     * instead.
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
