/*
 * Defines three padding sizes converted from dp, plus a click handler whose switch has no cases.
 */
package com.evrotia.go.music.mainmusic.view;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.evrotia.go.music.utils.DisplayUtils;

public class GLMusicGenresView extends GLLinearLayout implements GLView.OnClickListener {
    /**
     * Converted once, when the class loads, through DisplayUtils.dpToPx.
     */
    public final static int ITEM_PADDING_LARGE = DisplayUtils.dpToPx(20.0F);
    public final static int ITEM_PADDING_MEDIUM = DisplayUtils.dpToPx(12.0F);
    public final static int ITEM_PADDING_SMALL = DisplayUtils.dpToPx(10.0F);

    protected GLMusicGenresView() {
        super(null);
    }

    @Override
    public void onClick(GLView v) {
        switch (v.getId()) {

        }
    }
}
