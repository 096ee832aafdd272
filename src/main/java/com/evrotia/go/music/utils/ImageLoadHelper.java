package com.evrotia.go.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.evrotia.go.music.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 图片加载辅助类
 *
 */

public class ImageLoadHelper {
    /**
     * Built on first use by initDefaultOptions and then reused by every caller.
     */
    private static DisplayImageOptions defaultOptions;

    public static DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            initDefaultOptions();
        }
        return defaultOptions;
    }

    /**
     * Image Loading Helper methods
     */

    public static void loadImage(String path, final GLImageView imageView) {
        // A null path skips loading and shows the default music picture.
        if (path != null) {
            //兼容url与本地
            if (!AppUtils.isUrl(path) && !path.contains("file://") && !path.contains("content:")) {
                path = "file://" + path;
            }
            // The decode target is the view's size when this call is made.
            ImageSize targetSize = new ImageSize(imageView.getWidth(), imageView.getHeight());
            // This overload is given no DisplayImageOptions, so the loader's configured defaults
            // apply, not defaultOptions.
            ImageLoader.getInstance().loadImage(path, targetSize, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // On failure, any bitmap already in memory for this URI, possibly of another
                    // size, is preferred over the error picture.
                    Bitmap cachedFirstBitmap = loadCachedFirstBitmap(s);
                    if (cachedFirstBitmap != null) {
                        imageView.setImageBitmap(cachedFirstBitmap);
                    } else {
                        imageView.setImageResource(R.mipmap.default_pic_wrong);
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(R.mipmap.default_pic_wrong);
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    // A cancelled load gets the same fallback as a failed one.
                    Bitmap cachedFirstBitmap = loadCachedFirstBitmap(s);
                    if (cachedFirstBitmap != null) {
                        imageView.setImageBitmap(cachedFirstBitmap);
                    } else {
                        imageView.setImageResource(R.mipmap.default_pic_wrong);
                    }
                }
            });
        } else {
            imageView.setImageResource(R.mipmap.music_common_default);
        }
    }

    /**
     * Needs options with outWidth and outHeight filled, for example by a bounds-only decode. It
     * returns 1 when the image fits the request. Example: 4000×2000 with request 1000×1000 gives
     * height ratio 2 and width ratio 4, and the wider image takes 2. The result is a rounded
     * ratio, not always a power of two.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = (int) Math.round((float) height / (float) reqHeight);
            final int widthRatio = (int) Math.round((float) width / (float) reqWidth);

            // Use the ratio of the shorter side
            inSampleSize = width > height ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static void loadImageWithTag(final String path, final GLImageView imageView) {
        if (path != null && !path.equals("") && imageView != null) {
            if (defaultOptions == null) {
                initDefaultOptions();
            }
            // Loads at a fixed 54×54 target, whatever the view's size.
            ImageSize targetSize = new ImageSize(54, 54);
            ImageLoader.getInstance().loadImage(path, targetSize, defaultOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String s, View view) {

                }

                // onLoadingStarted resets the view to the default artwork.
                @Override
                public void onLoadingStarted(String s, View view) {
                    imageView.setImageResource(R.mipmap.music_common_default);
                }

                // Failure and cancellation change nothing, so the view keeps the default picture
                // set when loading started.
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Drops the bitmap if the view was given a different tag while loading, as
                    // happens when a view is reused for another item.
                    if (imageView != null && imageView.getTag() != null && TextUtils.equals((String) imageView.getTag(), path)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Shows the default music picture while loading, for an empty URI and on failure. It caches in
     * memory and on disk, subsamples by powers of two and decodes to RGB_565, which uses 2 bytes
     * per pixel.
     */
    private static void initDefaultOptions() {
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.music_common_default)
                .showImageForEmptyUri(R.mipmap.music_common_default)
                .showImageOnFail(R.mipmap.music_common_default)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
    }

    /**
     * Loads synchronously on the calling thread. It first tries without a target size, then
     * retries at the view's current size if that gave null. Both tries use the memory cache only,
     * since the source is a packaged resource.
     */
    public static void setGLViewBackground(Context context, GLView view, String picName) {
        String path = buildDrawableUri(context, picName);
        DisplayImageOptions.Builder defaultOps = new DisplayImageOptions.Builder();
        defaultOps.cacheInMemory(true);
        defaultOps.cacheOnDisk(false);

        AppLogger.logDebug("bitmap == null uri : " + path);

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(path, defaultOps.build());
        if (bitmap == null) {
            AppLogger.logDebug("bitmap == null and view.getWidth() : " + view.getWidth() + " view.getHeight() : " + view.getHeight());
            defaultOps.cacheInMemory(true);
            defaultOps.cacheOnDisk(false);
            bitmap = ImageLoader.getInstance().loadImageSync(path, new ImageSize(view.getWidth(), view.getHeight()), defaultOps.build());
        }

        AppLogger.logDebug("bitmap == null : " + (bitmap == null));
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Same two-step synchronous load as setGLViewBackground, but sets the result as the GL view's
     * image.
     */
    public static void setGLImageBitmap(Context context, GLImageView view, String picName) {
        String path = buildDrawableUri(context, picName);
        DisplayImageOptions.Builder defaultOps = new DisplayImageOptions.Builder();
        defaultOps.cacheInMemory(true);
        defaultOps.cacheOnDisk(false);

        AppLogger.logDebug("bitmap == null uri : " + path);

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(path, defaultOps.build());
        if (bitmap == null) {
            defaultOps.cacheInMemory(true);
            defaultOps.cacheOnDisk(false);
            bitmap = ImageLoader.getInstance().loadImageSync(path, new ImageSize(view.getWidth(), view.getHeight()), defaultOps.build());
        }
        AppLogger.logDebug("bitmap == null : " + (bitmap == null));
        view.setImageBitmap(bitmap);
    }

    /**
     * Same two-step synchronous load for a plain ImageView.
     */
    public static void setImageViewBitmap(Context context, ImageView view, String picName) {
        String path = buildDrawableUri(context, picName);
        DisplayImageOptions.Builder defaultOps = new DisplayImageOptions.Builder();
        defaultOps.cacheInMemory(true);
        defaultOps.cacheOnDisk(false);

        AppLogger.logDebug("bitmap == null uri : " + path);

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(path, defaultOps.build());
        if (bitmap == null) {
            defaultOps.cacheInMemory(true);
            defaultOps.cacheOnDisk(false);
            bitmap = ImageLoader.getInstance().loadImageSync(path, new ImageSize(view.getWidth(), view.getHeight()), defaultOps.build());
        }
        AppLogger.logDebug("bitmap == null : " + (bitmap == null));
        view.setImageBitmap(bitmap);
    }

    /**
     * Same two-step synchronous load, with the result wrapped as the plain view's background
     * drawable.
     */
    public static void setViewBackground(Context context, View view, String picName) {
        String path = buildDrawableUri(context, picName);
        DisplayImageOptions.Builder defaultOps = new DisplayImageOptions.Builder();
        defaultOps.cacheInMemory(true);
        defaultOps.cacheOnDisk(false);

        AppLogger.logDebug("bitmap == null uri : " + path);

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(path, defaultOps.build());
        if (bitmap == null) {
            defaultOps.cacheInMemory(true);
            defaultOps.cacheOnDisk(false);
            bitmap = ImageLoader.getInstance().loadImageSync(path, new ImageSize(view.getWidth(), view.getHeight()), defaultOps.build());
        }
        AppLogger.logDebug("bitmap == null : " + (bitmap == null));
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Build the uri of drawable bitmap
     *
     * @param context
     * @param picName file name not include '.'
     */
    public static String buildDrawableUri(Context context, String picName) {
        StringBuilder uri = new StringBuilder();
        uri.append("drawable://");
        uri.append(getMipmapResId(context, picName));
        return uri.toString();
    }

    /**
     * Look up the mipmap resource id by name
     *
     * @param picName file name not include '.'
     */
    public static int getMipmapResId(Context context, String picName) {
        // Looks up the name in the app's own package under the mipmap type.
        return context.getResources().getIdentifier(picName, "mipmap", context.getPackageName());
    }

    public static void clearCache(String path) {
        if (path == null) {
            return;
        }

        if (!AppUtils.isUrl(path) && !path.contains("file://") && !path.contains("content:")) {
            path = "file://" + path;
        }

        // The utility calls remove the entries created for this URI, and the two direct removals
        // below then drop any entry stored under the bare URI.
        MemoryCacheUtils.removeFromCache(path, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(path, ImageLoader.getInstance().getDiskCache());

        ImageLoader.getInstance().getDiskCache().remove(path);
        ImageLoader.getInstance().getMemoryCache().remove(path);
    }

    /**
     * 同步加载图片（兼容url与本地）
     */
    public static Bitmap loadBitmap(String url, int width, int height) {
        // Blocks until the image is decoded, so it must not run on the main thread. A null or
        // empty URL returns null without loading.
        if (!TextUtils.isEmpty(url)) {
            if (!AppUtils.isUrl(url) && !url.contains("file://") && !url.contains("content:")) {
                url = "file://" + url;
            }
            ImageSize targetSize = new ImageSize(width, height);
            return ImageLoader.getInstance().loadImageSync(url, targetSize);
        }
        return null;
    }

    /**
     * 异步加载图片（兼容url与本地）
     */
    public static void loadBitmapAsync(final String url, int width, int height, com.nostra13.universalimageloader.core.listener.ImageLoadingListener resultCallback) {
        // For a null or empty URL nothing is loaded and the callback is never called.
        if (!TextUtils.isEmpty(url)) {
            String path = url;
            //兼容url与本地
            if (!AppUtils.isUrl(url) && !url.contains("file://") && !url.contains("content:")) {
                path = "file://" + url;
            }
            ImageSize targetSize = new ImageSize(width, height);
            ImageLoader.getInstance().loadImage(path, targetSize, resultCallback);
        }
    }


    /**
     * Returns the first bitmap in memory for this exact URI, whatever size it was decoded at, or
     * null when there is none; it never decodes or touches disk.
     */
    public static Bitmap loadCachedFirstBitmap(String path) {
        List<Bitmap> bitmapList = MemoryCacheUtils.findCachedBitmapsForImageUri(path, ImageLoader
                .getInstance().getMemoryCache());
        if (!bitmapList.isEmpty() && null != bitmapList.get(0)) {
            return bitmapList.get(0);
        }
        return null;
    }

}
