/*
 * Notified by RewardVideoAgent when a reward video is cached and queued.
 */
package com.garsavik.ad.agent;

public interface RewardVideoLoadObserver {
    void onLoadSuccess();
}
