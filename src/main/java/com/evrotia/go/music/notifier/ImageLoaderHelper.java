/*
 * Lazily configures and returns the process-wide Universal Image Loader singleton that the
 * notification styles use. getImageLoader checks whether the singleton is initialized. If it is
 * not, the method builds a disk cache and then the configuration. Later calls get the same
 * instance back unchanged.
 */
package com.evrotia.go.music.notifier;

import android.content.Context;

import com.evrotia.go.music.utils.AppLogger;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

public class ImageLoaderHelper {

    public static ImageLoader getImageLoader(Context context) {
        AppLogger.logDebug("imageloader : " + ImageLoader.getInstance());
        if (!ImageLoader.getInstance().isInited()) {
            DiskCache cache = createDiskCache(context);
            initImageLoader(context, cache);
        }
        AppLogger.logDebug("imageloader : " + ImageLoader.getInstance());
        return ImageLoader.getInstance();
    }

    private static DiskCache createDiskCache(Context context) {
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
        DiskCache diskCache;
        try {
            // This is a 30 MiB (31,457,280 bytes) LRU cache in the library's cache directory. If
            // opening it throws IOException, an unbounded cache in the same directory is used
            // instead.
            diskCache = new com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache(cacheDir, DefaultConfigurationFactory.createFileNameGenerator(), 1024 * 1024 * 30L);
        } catch (IOException e1) {
            diskCache = new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir);
        }
        return diskCache;
    }

    private static void initImageLoader(Context context, DiskCache diskCache) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // This second check keeps an already initialized loader on its first configuration.
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .build();

            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            AppLogger.logDebug("ImageLoader maxMemory size : " + (maxMemory / 1024) / 1024);

            // The memory cache is one sixteenth of the heap limit; a 256 MB limit gives a 16 MB
            // cache.
            final int memoryCacheSize = maxMemory / 16;
            AppLogger.logDebug("ImageLoader cache size : " + (memoryCacheSize / 1024) / 1024);

            // Only one decoded size per image is kept in memory, and three threads load images.
            ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context).denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(memoryCacheSize)).threadPoolSize(3).defaultDisplayImageOptions(options);

            if (diskCache != null) {
                configBuilder.diskCache(diskCache);
            }

            ImageLoaderConfiguration config = configBuilder.build();
            imageLoader.init(config);
            // Turns on the loader's handling for slow networks after init.
            imageLoader.handleSlowNetwork(true);
        }
    }
}
