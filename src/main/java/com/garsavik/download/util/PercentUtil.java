/*
 * Integer percent of a download.
 */
package com.garsavik.download.util;

/**
 * 下载进度百分比（0-100）。
 */
public class PercentUtil {

    /**
     * 总大小未知（<= 0）时为 0。
     */
    public static int getPercent(long completedSize, long totalSize) {
        if (totalSize <= 0) {
            return 0;
        }
        // Multiplies before dividing to keep precision: 512 of 2048 gives 51200 / 2048 = 25.
        return (int) (completedSize * 100 / totalSize);
    }
}
