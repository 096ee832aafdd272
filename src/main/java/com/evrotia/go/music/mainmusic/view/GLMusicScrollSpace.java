package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.evrotia.go.music.MusicGlobals;

/**
 * The content area of the main screen, below the title bar and above the play bar. It holds the
 * main screen's list screens, one shown at a time; setCurrentScreen picks which. The lists are
 * built here because each takes the view that shows its loading state. The area registers itself
 * with MusicGlobals, so code outside the page tree (a launch intent) can switch screens.
 */
public class GLMusicScrollSpace extends GLFrameLayout {

    private int currentScreen;
    private GestureDetector swipeDetector;

    public GLMusicScrollSpace(Context context) {
        this(context, null);
    }

    public GLMusicScrollSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        addScreen(context);
        setCurrentScreen(0);
        swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                // A mostly horizontal fling moves one screen: leftwards to the next one.
                if (down == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                setCurrentScreen(currentScreen + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
        MusicGlobals.setScrollSpace(this);
    }

    /**
     * Screen 0: the recent page, which lists the library's songs until songs have been played.
     * Screens 1 to 5 follow in MusicDataManager's data-type order: playlists, songs, folders,
     * artists, albums.
     */
    private void addScreen(Context context) {
        GLMusicStateChangedView stateView = new GLMusicStateChangedView(context);
        addListScreen(context, new GLMusicRecentlyListView(context, stateView), stateView);
        stateView = new GLMusicStateChangedView(context);
        addListScreen(context, new GLMusicPlayListsView(context, stateView), stateView);
        stateView = new GLMusicStateChangedView(context);
        addListScreen(context, new GLMusicSongsListView(context, stateView), stateView);
        stateView = new GLMusicStateChangedView(context);
        addListScreen(context, new GLMusicFoldersView(context, stateView), stateView);
        stateView = new GLMusicStateChangedView(context);
        addListScreen(context, new GLMusicArtistsView(context, stateView), stateView);
        stateView = new GLMusicStateChangedView(context);
        addListScreen(context, new GLMusicAlbumsView(context, stateView), stateView);
    }

    private void addListScreen(Context context, GLView listView, GLMusicStateChangedView stateView) {
        GLFrameLayout screen = new GLFrameLayout(context);
        screen.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        screen.addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the screen with that index; an index past either end shows the nearest screen.
     */
    public void setCurrentScreen(int screen) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        currentScreen = Math.max(0, Math.min(screen, count - 1));
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            child.setVisible(i == currentScreen);
        }
    }

    /**
     * A fling that switches screens is cancelled for the screen's rows, so it clicks nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (swipeDetector.onTouchEvent(event)) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void cleanup() {
        if (MusicGlobals.getScrollSpace() == this) {
            MusicGlobals.setScrollSpace(null);
        }
        super.cleanup();
    }
}
