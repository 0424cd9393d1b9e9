/*
 * Stores and reads records in one greenDAO table of RecordEntity rows, each tagged with an int
 * category (see RecordCategory) and a key id, and holding a model that is read back from JSON.
 * Every public method calls DBConfig.checkInit before using the DAO session. The add and typed
 * list methods swallow exceptions, while the lookup and removal methods let them propagate.
 */
package com.garsavik.record;

import com.alibaba.fastjson.JSON;
import com.garsavik.db.DBConfig;
import com.garsavik.db.dao.RecordEntityDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Record 操作工具类
 * 
 */
public class RecordUtils {

    /**
     * 
     * @param category Category
     * @param keyId KeyId
     * @param model model
     */
    public static void addRecord(String keyId, int category, Object model) {
        DBConfig.checkInit();
        try {
            // If a row already exists for this category and key, the first one found is deleted
            // before the new row is inserted.
            if(getRecord(category, keyId) != null) {
                //先删掉再添加
                removePlayRecord(category, keyId);
            }
            RecordEntity record = new RecordEntity(category, keyId, model);
            getRecordEntityDao().insertOrReplace(record);
        }catch(Exception e) {
            // Errors are logged and dropped, so a failed add leaves no trace for the caller.
            DBConfig.Log("add fav error");
        }
    }

    public static void removeAllPlayRecord() {
        DBConfig.checkInit();
        // Clears rows of every category, not only play records.
        getRecordEntityDao().deleteAll();
    }
    public static  void removePlayRecord(int category, String keyId){
        DBConfig.checkInit();
        // Removes only the first row matching both category and key.
        RecordEntity fav = getRecord(category, keyId);
        if(fav != null) {
            getRecordEntityDao().delete(fav);
        }
    }

    /**
     * 
     * @param category Category
     * @param clazz clazz
     * @return ModleList
     */
    public static <T> List<T> getAllRecord(int category, Class clazz) {
        DBConfig.checkInit();
        try {
            QueryBuilder<RecordEntity> builder = getRecordEntityDao().queryBuilder();
            // Only rows of the given category are read.
            builder.where(RecordEntityDao.Properties.Category.eq(category));
            List list = builder.list();
            if(list == null || list.size() < 1) {
                // Returns null both for an empty category and when any step throws, so callers
                // must check for null.
                return null;
            }
            List<T> realList = new ArrayList<>();
            for(Object ob : list) {
                RecordEntity fav = (RecordEntity)ob;
                // Each stored model JSON is parsed into an instance of clazz; a parse error ends
                // the whole call with null.
                realList.add((T)JSON.parseObject(fav.getModelJson(), clazz));
            }
            if(realList == null || realList.size() <= 0) {
                return realList;
            }
            // The list is returned in the reverse of the query's order.
            Collections.reverse(realList);
            return realList;
        }catch(Exception e) {
            return null;
        }

    }

    public static RecordEntity getRecord(int category, String id){
        DBConfig.checkInit();
        QueryBuilder<RecordEntity> builder = getRecordEntityDao().queryBuilder();
        // Both conditions must match, so the same key id can appear once in each category.
        builder.where(RecordEntityDao.Properties.KeyId.eq(id), RecordEntityDao.Properties.Category.eq(category));
        List<RecordEntity> favs = builder.list();
        if(favs != null && favs.size() >= 1) {
            // Returns the first match, or null when no row matches.
            return favs.get(0);
        }
        return null;
    }
    public static RecordEntityDao getRecordEntityDao() {
        DBConfig.checkInit();
        return DBConfig.getDaoSession().getRecordEntityDao();
    }
}
