package com.garsavik.playrecord;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 播放记录：videoId 为主键，model 以 fastjson 存成 JSON。
 */
@Entity
public class PlayRecordEntity {

    @Id
    private String videoId;
    private String modelJson;

    public PlayRecordEntity(String videoId, Object model) {
        this.videoId = videoId;
        this.modelJson = JSON.toJSONString(model);
    }

    @Generated
    public PlayRecordEntity(String videoId, String modelJson) {
        this.videoId = videoId;
        this.modelJson = modelJson;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getModelJson() {
        return this.modelJson;
    }

    public void setModelJson(String modelJson) {
        this.modelJson = modelJson;
    }
}
