/*
 * Parses JSON text into its "ad" and "fea" objects; create returns null instead of throwing when
 * the text cannot be parsed or either object is absent, so callers treat null as an invalid
 * configuration.
 */
package com.garsavik.foundation.config;

import org.json.JSONObject;

public class ConfigData {
    public JSONObject mAdObject;
    public JSONObject mFeaObject;

    public static ConfigData create(String jsonString) {
        ConfigData data = new ConfigData();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            data.mAdObject = jsonObject.getJSONObject("ad");
            data.mFeaObject = jsonObject.getJSONObject("fea");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (data.mFeaObject == null || data.mAdObject == null) {
            return null;
        }

        return data;
    }
}
