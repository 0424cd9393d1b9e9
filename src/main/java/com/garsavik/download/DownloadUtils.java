/*
 * Fetches the download-record DAO, calling DBConfig.checkInit first so a missing init throws
 * IllegalStateException rather than failing on a null session.
 */
package com.garsavik.download;

import com.garsavik.db.DBConfig;
import com.garsavik.db.dao.DownloadEntityDao;

/**
 * 下载记录的 DAO 入口。
 */
public class DownloadUtils {

    public static DownloadEntityDao getDownloadEntityDao() {
        DBConfig.checkInit();
        return DBConfig.getDaoSession().getDownloadEntityDao();
    }
}
