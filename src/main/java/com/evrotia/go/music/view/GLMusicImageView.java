package com.evrotia.go.music.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.go.gl.widget.GLImageView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.task.AsyncThreads;

/**
 * A song's cover. loadCover shows the default cover at once and loads the song's own cover in the
 * background; a result is shown only if the view still shows that song when it arrives, so a
 * recycled row never gets the cover of the song it showed before.
 */
public class GLMusicImageView extends GLImageView {

    private String coverPath;

    private final MusicFileInfo.ImageLoadListener coverListener = new MusicFileInfo.ImageLoadListener() {
        @Override
        public void onBitmapLoaded(final String musicPath, final Bitmap bitmap, int musicIndex,
                                   boolean firstLoad, boolean isReCreate) {
            AsyncThreads.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(musicPath, coverPath)) {
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        } else {
                            setImageResource(R.mipmap.music_common_default_pic);
                        }
                    }
                }
            });
        }
    };

    public GLMusicImageView(Context context) {
        super(context);
    }

    public GLMusicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The arguments after the song are passed on to the song's bitmap loader: the list position
     * (-1 for none), whether this is the first load, whether a cached bitmap may be taken first,
     * and whether the bitmap may be decoded in a smaller format.
     */
    public void loadCover(MusicFileInfo info, int position, boolean firstLoad, boolean cacheFirst,
                          boolean reCreate) {
        setImageResource(R.mipmap.music_common_default_pic);
        coverPath = info != null ? info.getMusicPath() : null;
        if (coverPath == null) {
            return;
        }
        info.loadBitmap(getContext(), coverListener, position, firstLoad, getWidth(), getHeight(),
                cacheFirst, reCreate);
    }
}
