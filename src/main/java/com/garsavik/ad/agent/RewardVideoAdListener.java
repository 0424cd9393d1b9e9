/*
 * Callbacks a caller receives while a reward video plays, forwarded by RewardVideoAgent.
 */
package com.garsavik.ad.agent;

public interface RewardVideoAdListener {
    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onRewardVerify(boolean rewardVerify);

    void onAdClose();

    void onError();
}
