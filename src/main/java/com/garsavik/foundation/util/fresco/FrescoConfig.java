/*
 * Builds the Fresco image pipeline configuration. It sets up a bitmap memory cache sized to a
 * sixteenth of the maximum heap, a small-image disk cache under the app's cache directory and a
 * main disk cache under LFFileUtil's base path. Network loading goes through the OkHttp client
 * held by OkHttpUtils, so images share that client with HttpUtil's requests. The trim callback
 * reaches the pipeline through ImagePipelineFactory.getInstance(), so it relies on Fresco having
 * been initialised by the time it runs.
 */
package com.garsavik.foundation.util.fresco;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.garsavik.foundation.util.LFFileUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

/**
 * FrescoConfig
 */
public class FrescoConfig {
    /**
     * 应用可用的最大内存
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * 内存缓存大小，为最大内存的1/16
     */
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 16;

    /**
     * These are the folder names created under each cache's base directory; the distinct names
     * keep the two caches' files apart even if both bases resolve to the same directory.
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = "FrescoImageCacheDefault";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "FrescoImageCacheSmall";
    /**
     * 默认图缓存大小
     */
    private static final long MAX_DISK_CACHE_SIZE = 2048L * ByteConstants.MB;
    /**
     * Every disk cache limit is 2048 MB, counted in long: as an int it overflows to a negative
     * byte count.
     */
    private static final long MAX_DISK_CACHE_LOW_SIZE = 2048L * ByteConstants.MB;
    private static final long MAX_DISK_CACHE_VERYLOW_SIZE = 2048L * ByteConstants.MB;
    /**
     * 小图缓存大小
     */
    private static final long MAX_SMALL_DISK_LOW_CACHE_SIZE = 2048L * ByteConstants.MB;
    private static final long MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 2048L * ByteConstants.MB;


    /**
     * Each call builds new cache configs and a new builder, and also hands another trim listener
     * to the shared NoOpMemoryTrimmableRegistry instance.
     */
    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        // Example: with a 256 MB maximum heap, MAX_MEMORY_CACHE_SIZE is 16 MB. That value is both
        // the total bitmap cache size and the largest single entry, so one decoded bitmap may fill
        // the whole cache, and at most two entries are kept. The eviction queue gets zero bytes
        // and one entry.
        MemoryCacheParams bitmapCacheParams =
                new MemoryCacheParams(
                        MAX_MEMORY_CACHE_SIZE,//分配的可用内存
                        2, // 内存缓存中总图片的最大数量.
                        0, //内存缓存中准备清除但尚未被删除的总图片的最大大小.
                        1,    // 内存缓存中准备清除的图片的最大数量.
                        MAX_MEMORY_CACHE_SIZE);    // 内存缓存中单个图片的最大大小.

        // 设置内存缓存的配置
        Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                // The supplier returns the same params object on every call, so the cache limits
                // stay fixed for as long as the pipeline uses this config.
                return bitmapCacheParams;
            }
        };

        // The small-image cache lives in the app's internal cache directory. Its normal limit
        // comes from MAX_DISK_CACHE_SIZE, while its low and very-low space limits come from the
        // small-cache constants; all of them are 2048 MB as written.
        DiskCacheConfig smallDiskCacheConfig =
                DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())//缓存图片基础路径
                        .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)//文件夹名
                        .setMaxCacheSize(MAX_DISK_CACHE_SIZE)//默认缓存的最大大小。
                        .setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)//缓存的最大大小,使用设备时低磁盘空间
                        .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)//缓存的最大大小,当设备极低磁盘空间
                        .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                        .build();

        // The main cache base is the path string from LFFileUtil.getBasePath() wrapped in a File,
        // and its three limits are all 2048 MB.
        DiskCacheConfig mainDiskCacheConfig =
                DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(new File(LFFileUtil.getBasePath()))//缓存图片基础路径
                        .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)//文件夹名
                        .setMaxCacheSize(MAX_DISK_CACHE_SIZE)//默认缓存的最大大小。
                        .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)//缓存的最大大小,使用设备时低磁盘空间
                        .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)//缓存的最大大小,当设备极低磁盘空间
                        .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                        .build();

        // RGB_565 has no alpha channel, so transparent areas of an image lose their transparency.
        // Downsampling and resize-and-rotate for network images let the ResizeOptions set in
        // FrescoUtils shrink images while they are decoded.
        ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory
                .newBuilder(context, OkHttpUtils.getInstance().getOkHttpClient())
                .setBitmapsConfig(Bitmap.Config.RGB_565) // 能够减少一半的内存消耗
                .setDownsampleEnabled(true)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setResizeAndRotateEnabledForNetwork(true);

        //内存紧张时自动清空内存缓存图片
        NoOpMemoryTrimmableRegistry.getInstance()
                .registerMemoryTrimmable(new MemoryTrimmable() {
                    @Override
                    public void trim(MemoryTrimType trimType) {
                        final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                        // Trim types are matched by comparing their suggested ratios rather than
                        // by identity, so any trim type whose ratio equals one of these four also
                        // clears the caches.
                        if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                                || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                                || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                                || MemoryTrimType.OnAppBackgrounded.getSuggestedTrimRatio() == suggestedTrimRatio) {
                            // This drops the memory-cached images and leaves both disk caches
                            // intact.
                            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                        }
                    }
                });

        return builder.build();

    }

}
