/*
 * Pairs a loaded reward video from the bytedance SDK with the Network it came from and an expiry
 * time fixed when the object is constructed.
 */
package com.garsavik.ad.agent;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garsavik.ad.Network;

public class RewardVideoAd {
    private TTRewardVideoAd ttRewardVideoAd;
    private Network network;
    private long expiredTime;

    public RewardVideoAd(TTRewardVideoAd ttRewardVideoAd, Network network) {
        this.ttRewardVideoAd = ttRewardVideoAd;
        this.network = network;
        // The expiry is 55 × 60 × 1000 = 3,300,000 ms after creation; isValid stays true up to and
        // including that instant.
        this.expiredTime = System.currentTimeMillis() + 55 * 60 * 1000; // 55分钟
    }

    public boolean isValid(){
        return System.currentTimeMillis() <= expiredTime;
    }

    public TTRewardVideoAd getTtRewardVideoAd() {
        return ttRewardVideoAd;
    }

    public Network getNetwork() {
        return network;
    }
}
