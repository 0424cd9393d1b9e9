package com.garsavik.record;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 一条记录：自增 id 为主键，同一 keyId 可在不同 category 下各存一条；model 以 fastjson 存成 JSON。
 */
@Entity
public class RecordEntity {

    @Id(autoincrement = true)
    private Long id;
    private int category;
    private String keyId;
    private String modelJson;

    public RecordEntity(int category, String keyId, Object model) {
        this.category = category;
        this.keyId = keyId;
        this.modelJson = JSON.toJSONString(model);
    }

    @Generated
    public RecordEntity(Long id, int category, String keyId, String modelJson) {
        this.id = id;
        this.category = category;
        this.keyId = keyId;
        this.modelJson = modelJson;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCategory() {
        return this.category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getKeyId() {
        return this.keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getModelJson() {
        return this.modelJson;
    }

    public void setModelJson(String modelJson) {
        this.modelJson = modelJson;
    }
}
