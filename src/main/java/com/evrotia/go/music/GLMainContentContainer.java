/*
 * Root GL frame layout that stacks three full-size children in this order: the theme switch view,
 * a hidden progress bar and a hidden protect layer. Callers reach each layer through its getter to
 * show or hide it. onMeasure takes the system inset from the screen settings off the given size,
 * so every child measures against the reduced area.
 */
package com.evrotia.go.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.ICleanup;
import com.go.gl.view.GLFrameLayout;
import com.evrotia.go.music.ui.GLProgressBar;
import com.evrotia.go.music.ui.GLProtectLayer;
import com.evrotia.go.music.utils.ViewFactory;
import com.evrotia.go.music.view.GLSwitchThemeView;

public class GLMainContentContainer extends GLFrameLayout implements ICleanup {

    private GLProtectLayer mProtectLayer;
    private GLProgressBar mProgressBar;
    private GLSwitchThemeView switchThemeView;
    private ViewFactory listener;

    public GLMainContentContainer(Context context) {
        this(context, null);
    }

    public GLMainContentContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLMainContentContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
        initViews(context);
    }

    private void initViews(Context context) {
        // Uses the inherited mContext, while the two views added after it use the constructor
        // argument.
        switchThemeView = new GLSwitchThemeView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Only the theme view gets the settings' top padding; the other layers cover the full
        // area.
        switchThemeView.setPadding(0, MusicGlobals.getSettings().getTopPadding(), 0, 0);
        addView(switchThemeView, layoutParams);

        mProgressBar = new GLProgressBar(context);
        mProgressBar.setVisible(false);
        mProgressBar.setBackgroundStretch(0, MusicGlobals.getCallback().getViewWidth(), MusicGlobals.getCallback().getViewPadding(), MusicGlobals.getCallback().getViewHeight());
        addView(mProgressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));

        // Added last, so it is the highest-index child, above the progress bar and theme view.
        mProtectLayer = new GLProtectLayer(context);
        mProtectLayer.setVisible(false);
        addView(mProtectLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Left empty, so cancel-long-press requests on this container do nothing.
     */
    @Override
    public void cancelLongPress() {

    }

    public GLProtectLayer getProtectLayer() {
        return mProtectLayer;
    }

    public GLProgressBar getProgressBar() {
        return mProgressBar;
    }

    public GLSwitchThemeView getSwitchThemeView() {
        return switchThemeView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        ScreenMetrics settings = MusicGlobals.getSettings();
        // Leave room for the system bars depending on the orientation
        if (settings.getOrientation() == 1) {
            widthSize -= settings.getWidthInset();
        } else {
            heightSize -= settings.getHeightInset();
        }
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightSize);
        // Children are measured against the reduced sizes as EXACTLY specs, whatever mode the
        // parent gave.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setListener(ViewFactory listener) {
        this.listener = listener;
    }
}
