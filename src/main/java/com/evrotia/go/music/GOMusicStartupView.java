/*
 * Startup VideoView that ignores the video's own size: getDefaultSize uses the DisplayUtils panel
 * size only when a spec is UNSPECIFIED, and otherwise takes the spec's size.
 */
package com.evrotia.go.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.evrotia.go.music.utils.DisplayUtils;


public class GOMusicStartupView extends VideoView {
    public GOMusicStartupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(DisplayUtils.getPanelWidth(), widthMeasureSpec),
                getDefaultSize(DisplayUtils.getPanelHeight(), heightMeasureSpec));
    }
}
