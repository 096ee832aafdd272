package com.evrotia.go.music.notifier;

import android.content.Context;

import com.evrotia.go.music.utils.AppLogger;
import com.nostra13.universalimageloader.a.a.b_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.a_2;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.e_2;

import java.io.File;
import java.io.IOException;

public class ImageLoaderHelper {

    /**
     * Initialises the shared ImageLoader on first use and returns the singleton; later calls skip
     * creating the cache.
     */
    public static ImageLoader getImageLoader(Context context) {
        AppLogger.logDebug("imageloader : " + ImageLoader.getInstance());
        if (!ImageLoader.getInstance().isInited()) {
            b_2 cache = createDiskCache(context);
            initImageLoader(context, cache);
        }
        AppLogger.logDebug("imageloader : " + ImageLoader.getInstance());
        return ImageLoader.getInstance();
    }

    private static b_2 createDiskCache(Context context) {
        File cacheDir = com.nostra13.universalimageloader.b.f.a(context);
        b_2 diskCache;
        try {
            // The third argument is 30 * 1024 * 1024 = 31,457,280 bytes. On IOException, a cache
            // built from the directory alone is used instead.
            diskCache = new com.nostra13.universalimageloader.a.a.a.a.b(cacheDir, a_2.b(), 1024 * 1024 * 30L);
        } catch (IOException e1) {
            diskCache = new com.nostra13.universalimageloader.a.a.a.b(cacheDir);
        }
        return diskCache;
    }

    private static void initImageLoader(Context context, b_2 diskCache) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            c_2 options = new c_2.a()
                    .b(true).c(true)
                    .a();

            // maxMemory returns a long; the int cast assumes the heap limit is below 2 GiB.
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            AppLogger.logDebug("ImageLoader maxMemory size : " + (maxMemory / 1024) / 1024);

            // A sixteenth of the heap limit: a 256 MiB limit gives a 16 MiB memory cache.
            final int memoryCacheSize = maxMemory / 16;
            AppLogger.logDebug("ImageLoader cache size : " + (memoryCacheSize / 1024) / 1024);

            e_2.a configBuilder = new e_2.a(context).a()
                    .a(new com.nostra13.universalimageloader.a.b.a.b(memoryCacheSize)).a(3).a(options);

            if (diskCache != null) {
                configBuilder.a(diskCache);
            }

            e_2 config = configBuilder.b();
            imageLoader.init(config);
            imageLoader.a(true);
        }
    }
}
