package com.evrotia.go.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.utils.ViewFactory;

/**
 * Root of dialog_song_fix_succ: a notice over the main screen telling how many songs the
 * automatic repair fixed. showResult puts it up; it goes away after three seconds or on a tap.
 */
public class GLSongFixSuccView extends GLFrameLayout implements GLView.OnClickListener {

    private static final int SHOW_TIME = 3000;

    private GLTextView resultText;
    private boolean shown;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public GLSongFixSuccView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resultText = (GLTextView) findViewById(R.id.song_fix_succ_text);
        setOnClickListener(this);
    }

    public void showResult(int fixedCount) {
        int resId = fixedCount > 1 ? R.string.auto_fix_songs_correct : R.string.auto_fix_song_correct;
        resultText.setText(String.format(getResources().getString(resId), "" + fixedCount));
        ViewFactory callback = MusicGlobals.getCallback();
        if (callback == null || shown) {
            return;
        }
        shown = true;
        callback.addView2(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        postDelayed(hideTask, SHOW_TIME);
    }

    @Override
    public void onClick(GLView v) {
        removeCallbacks(hideTask);
        hide();
    }

    private void hide() {
        ViewFactory callback = MusicGlobals.getCallback();
        if (shown && callback != null) {
            shown = false;
            // attachView takes a view added with addView2 off the screen again.
            callback.attachView(this);
        }
    }
}
