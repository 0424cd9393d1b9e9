/*
 * Stores and reads play records in a greenDAO table of PlayRecordEntity rows keyed by video id,
 * each holding a model that is read back from its JSON. Every public method calls
 * DBConfig.checkInit before it uses the DAO session. Adding swallows errors, and the typed list
 * read returns null on empty or failing queries.
 */
package com.garsavik.playrecord;

import com.alibaba.fastjson.JSON;
import com.garsavik.db.DBConfig;
import com.garsavik.db.dao.PlayRecordEntityDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Play Record
 *
 */
@Deprecated
public class PlayRecordUtils {

    public static void addPlayRecord(String videoId, Object model) {
        // Any failure is logged and dropped, so callers cannot tell whether the record was saved.
        DBConfig.checkInit();
        try {
            PlayRecordEntity playRecord = new PlayRecordEntity(videoId, model);
            getPlayRecordEntityDao().insertOrReplace(playRecord);
        }catch(Exception e) {
            DBConfig.Log("add fav error");
        }
    }
    public static void removeAllPlayRecord() {
        DBConfig.checkInit();
        getPlayRecordEntityDao().deleteAll();
    }
    public static  void removePlayRecord(String videoId){
        DBConfig.checkInit();
        // Only the first row matching the video id is deleted.
        PlayRecordEntity fav = getPlayRecord(videoId);
        if(fav != null) {
            getPlayRecordEntityDao().delete(fav);
        }
    }

    /**
     * 
     * @param <T>  Object
     * @param clazz Object.class
     * @return List<T>
     */
    public static <T> List<T> getAllPlayRecord(Class clazz) {
        // Returns null both when there are no rows and when any step throws, so callers must check
        // for null.
        DBConfig.checkInit();
        try {
            List list = getPlayRecordEntityDao().queryBuilder().list();
            if(list == null || list.size() < 1) {
                return null;
            }
            List<T> realList = new ArrayList<>();
            for(Object ob : list) {
                PlayRecordEntity fav = (PlayRecordEntity)ob;
                // Each stored model JSON is parsed back into an instance of clazz.
                realList.add((T)JSON.parseObject(fav.getModelJson(), clazz));
            }
            if(realList == null || realList.size() <= 0) {
                return realList;
            }
            // The list comes back in the reverse of the order the query returned.
            Collections.reverse(realList);
            return realList;
        }catch(Exception e) {
            return null;
        }
        
    }

    public static List<PlayRecordEntity> getAllPlayRecord() {
        DBConfig.checkInit();
        // Returns the raw entities, without parsing or reversing, and without catching exceptions.
        return getPlayRecordEntityDao().queryBuilder().list();
    }
    /**
     * 
     * @param videoId videoId
     * @return PlayRecord
     */
    public static PlayRecordEntity getPlayRecord(String videoId){
        DBConfig.checkInit();
        QueryBuilder<PlayRecordEntity> builder = getPlayRecordEntityDao().queryBuilder();
        builder.where(PlayRecordEntityDao.Properties.VideoId.eq(videoId));
        List<PlayRecordEntity> favs = builder.list();
        // Yields the first match, or null when the video id has no row.
        if(favs != null && favs.size() >= 1) {
            return favs.get(0);
        }
        return null;
    }
    public static PlayRecordEntityDao getPlayRecordEntityDao() {
        DBConfig.checkInit();
        return DBConfig.getDaoSession().getPlayRecordEntityDao();
    }
}
