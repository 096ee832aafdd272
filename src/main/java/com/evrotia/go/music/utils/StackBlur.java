package com.evrotia.go.music.utils;

import android.graphics.Bitmap;

/**
 * Stack blur: each pixel becomes the average of its neighbours within the radius, weighted by
 * r + 1 - distance (a triangle), run once along the rows and once along the columns. The running
 * in/out sums keep the cost independent of the radius.
 */
public class StackBlur {

    /**
     * Returns null for a null bitmap or a radius below 1. With canReuseInBitmap the pixels of a
     * mutable bitmap are blurred in place and the same bitmap is returned; otherwise a copy is
     * blurred.
     */
    public static Bitmap stackBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null || radius < 1) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
            if (bitmap == null) {
                return null;
            }
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] temp = new int[w * h];
        // rows: pixels -> temp; columns: temp -> pixels
        blurLine(pixels, temp, w, h, 1, w, radius);
        blurLine(temp, pixels, h, w, w, 1, radius);

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs `lines` lines of `length` pixels each. Pixel k of line n is at
     * n * lineStep + k * pixelStep in both arrays. Indices past either end repeat the edge pixel.
     */
    private static void blurLine(int[] src, int[] dst, int length, int lines, int pixelStep,
            int lineStep, int radius) {
        int divisor = (radius + 1) * (radius + 1);
        int[] sum = new int[4];
        int[] outSum = new int[4];
        int[] inSum = new int[4];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int c = 0; c < 4; c++) {
                sum[c] = 0;
                outSum[c] = 0;
                inSum[c] = 0;
            }
            // sum = weighted window around pixel 0, outSum = pixels -r..0, inSum = pixels 1..r+1
            for (int d = -radius; d <= radius + 1; d++) {
                int p = src[base + clamp(d, length) * pixelStep];
                int weight = radius + 1 - Math.abs(d);
                for (int c = 0; c < 4; c++) {
                    int v = channel(p, c);
                    if (weight > 0) {
                        sum[c] += weight * v;
                    }
                    if (d <= 0) {
                        outSum[c] += v;
                    } else {
                        inSum[c] += v;
                    }
                }
            }
            for (int x = 0; x < length; x++) {
                dst[base + x * pixelStep] = ((sum[0] / divisor) << 24) | ((sum[1] / divisor) << 16)
                        | ((sum[2] / divisor) << 8) | (sum[3] / divisor);
                int leaving = src[base + clamp(x - radius, length) * pixelStep];
                int entering = src[base + clamp(x + 1, length) * pixelStep];
                int far = src[base + clamp(x + radius + 2, length) * pixelStep];
                for (int c = 0; c < 4; c++) {
                    sum[c] += inSum[c] - outSum[c];
                    outSum[c] += channel(entering, c) - channel(leaving, c);
                    inSum[c] += channel(far, c) - channel(entering, c);
                }
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    /**
     * Channel 0 is alpha, then red, green and blue.
     */
    private static int channel(int pixel, int c) {
        return (pixel >>> (24 - 8 * c)) & 0xff;
    }
}
