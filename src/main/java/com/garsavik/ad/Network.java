/*
 * Holds one ad network entry parsed from a JSON object with the keys p, appid, placementid and
 * duration. An unrecognised p maps to NetworkUnknown, and any missing or mistyped key resets the
 * whole entry to unknown defaults. Equality compares only the network type.
 */
package com.garsavik.ad;

import org.json.JSONException;
import org.json.JSONObject;

public class Network {
    public NetworkType networkType;
    public String appId;
    public String placementId;
    public int duration;

    public Network() {
    }

    /**
     * Fields are assigned one by one, so a failure on a later key has already set networkType;
     * reset then overwrites it with NetworkUnknown, and callers filtering unknown entries drop the
     * partial entry.
     */
    public Network(JSONObject object) {
        try {
            this.networkType = getNetworkType(object.getString("p"));
            this.appId = object.getString("appid");
            this.placementId = object.getString("placementid");
            this.duration = object.getInt("duration");
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            reset();
        }
    }

    private NetworkType getNetworkType(String p) {
        // Matching is exact and case-sensitive, so "Baidu" maps to NetworkUnknown.
        if (p.contentEquals("baidu"))
            return NetworkType.NetworkBaidu;
        if (p.contentEquals("google"))
            return NetworkType.NetworkGoogle;
        if (p.contentEquals("gdt"))
            return NetworkType.NetworkGDT;
        if (p.contentEquals("leqing"))
            return NetworkType.NetworkLeqing;
        if (p.contentEquals("garsavik"))
            return NetworkType.NetworkGarsavik;
        if (p.contentEquals("facebook"))
            return NetworkType.NetworkFacebook;
        if (p.contentEquals("tt"))
            return NetworkType.NetworkTT;
        return NetworkType.NetworkUnknown;
    }

    private void reset() {
        this.networkType = NetworkType.NetworkUnknown;
        this.appId = "";
        this.placementId = "";
        // A failed parse leaves a duration of 30000.
        this.duration = 30000;
    }

    /**
     * Two entries for the same network with different ids or placements are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        Network network = (Network) o;
        if (this.networkType != network.networkType)
            return false;
        return true;
    }
}
