/*
 * A footer view that turns a click on itself into a call to the OnFootClickListener given through
 * setClickListener; onClick calls it without a null check, so the listener has to be set before
 * the first click.
 */
package com.evrotia.go.music.mainmusic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;

public class GLMusicRecentlyHistoryListFootView extends GLLinearLayout implements GLView.OnClickListener {

    private OnFootClickListener clickListener;

    public GLMusicRecentlyHistoryListFootView(Context context) {
        this(context, null);
    }

    public GLMusicRecentlyHistoryListFootView(Context context, AttributeSet attrs) {
        super(context, attrs);


        setOnClickListener(this);


    }


    @Override
    public void onClick(GLView glView) {
        clickListener.onFootClick();
    }


    public void setClickListener(OnFootClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The owning list uses this callback to react to a tap on the footer.
     */
    public interface OnFootClickListener {
        void onFootClick();
    }


}
