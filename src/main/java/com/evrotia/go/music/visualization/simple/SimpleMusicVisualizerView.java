/*
 * Draws an audio spectrum as 31 bars mirrored around a center bar. The bars come from 16 smoothed
 * log-magnitude values taken from the AudioDataSource. Each frame it samples the capture data and
 * eases barHeights toward it. It then draws every bar twice: first as a faint, taller glow, then
 * at full strength. While any bar is visible or setAnimating(true) is in effect, it keeps calling
 * invalidate.
 */
package com.evrotia.go.music.visualization.simple;

import android.content.Context;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.view.AudioDataSource;
import com.evrotia.go.music.view.MusicVisualizer;

public class SimpleMusicVisualizerView extends GLView implements MusicVisualizer {

	final boolean disabled;
	AudioDataSource dataSource;
	/**
	 * Smoothed log10 magnitudes; index 0 is drawn in the center bar and index 15 in both outer
	 * bars.
	 */
	float[] barHeights = new float[16];
	boolean animating;
	long lastFrameTime = 0;
	int frameCount = 0;
	GLDrawable barDrawable;
	float paddingTop;

	public SimpleMusicVisualizerView(Context context) {
		super(context);

		disabled = false;
		initResources();
	}

	private void initResources() {
		paddingTop = getResources().getDimension(R.dimen.music_visualizer_simple_padding_top);
		barDrawable = GLDrawable.getDrawable(getResources(), R.drawable.music_visualizer_bar_white);
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		final int width = getWidth();
		final int height = getHeight();
		// Height that a log value of 4.52 maps to. For example, width 1080, height 600 and
		// paddingTop 100 give min(max(300, 500), 607) = 500.
		final float h = Math.min(Math.max(height / 2, height - paddingTop), width * 9 / 16);
		final int bw = barDrawable.getIntrinsicWidth(), bh = barDrawable.getIntrinsicHeight();
		final float[] maxAmp = dataSource != null ? dataSource.getCaptureData(false) : null;
		if (maxAmp == null || maxAmp.length == 0) {
			return;
		}
		for (int i = 0; i < 16; i++) {
			// The +1 offset means index 0 of the capture data is never read.
			int index = (maxAmp.length * i / 16) + 1;
			// Each frame moves a bar a quarter of the way toward the new log value.
			barHeights[i] = barHeights[i] * (1 - 0.25f) + safeLog10(maxAmp[index]) * 0.25f;
		}

		// 31 bars of 6 units plus 30 gaps of 1 unit make 216 units, which spans the view width.
		final float space = (float) (width + 1) / 216;
		final float barWidth = space * 6;
		float scale = barWidth / bw;

		canvas.save();
		canvas.clipRect(0, 0, width, height);
		boolean animating = false;
		for (int phase = 0; phase < 2; ++phase) {
			// 31 bars mirrored around the center one
			float left = 0;
			for (int i = 0; i < 31; ++i) {
				int j = Math.abs(i - 15);
				// Outer bars are boosted, from 1.0 at the center up to 1.5 at the edges.
				final float boost = (float) Math.pow(j / 15f, 3) * .5f + 1;
				float y = barHeights[j] * boost;
				y = y / 4.52f * h;
				y = Math.min(y, height);
				if (y >= 1) {
					animating = true;
				} else {
					y = 0;
				}
				int scaledHeight = Math.round(y / scale);
				int alpha = 0;
				// The first pass draws a glow at 5% alpha that is extended by up to paddingTop;
				// the second pass draws the actual bars over it.
				if (phase == 0) {
					alpha = canvas.getAlpha();
					canvas.multiplyAlpha((int) (255 * .05f));
					y = Math.min(y + Math.min(y, paddingTop), height);
					scaledHeight = Math.round(y / scale);
				}
				canvas.save();
				canvas.translate(left, height);
				canvas.scale(scale, scale);
				// Bounds are in the drawable's unscaled units with the origin at the view bottom,
				// so the bar grows upward by scaledHeight.
				barDrawable.setBounds(0, -scaledHeight, bw, Math.max(0, bh - scaledHeight));
				barDrawable.draw(canvas);
				canvas.restore();
				if (phase == 0) {
					canvas.setAlpha(alpha);
				}
				left += barWidth + space;
			}
		}
		canvas.restore();
		if (animating || this.animating) {
			invalidate();
		}
	}

	float safeLog10(float v) {
		double result = Math.log10(v);
		// Zero gives -Infinity and negative input gives NaN; both become 0, which draws no bar.
		if (Double.isInfinite(result) || Double.isNaN(result)) {
			result = 0;
		}
		return (float) result;
	}

	@Override
	public void setDataSource(AudioDataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public void setAnimating(boolean animating) {
		this.animating = animating;
		if (this.animating) {
			invalidate();
		}
	}

	@Override
	public void setShown(boolean shown) {
		setVisible(shown);
	}

	@Override
	public void cleanup() {
		dataSource = null;
		super.cleanup();
	}
}
