/*
 * A GL view that turns captured FFT bytes into fountains rising from a moving wave. Each onDraw
 * feeds the data source's bytes to an AudioAnalyzer. drawMainFountains then starts a fountain in a
 * free slot when bass, mid or treble beats, and each start also queues a secondary fountain. Wave
 * and fountains are drawn at one-fifth scale into three framebuffers and blurred into
 * framebufferC, which is finally stretched over the bottom drawHeight pixels of the view.
 * onSizeChanged must run before drawing, since it sets the sizes and creates the framebuffers.
 */
package com.evrotia.go.music.visualization.fountain;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.GLFramebuffer;
import com.go.gl.util.FpsCounter;
import com.go.gl.view.GLView;
import com.evrotia.go.music.view.AudioDataSource;
import com.evrotia.go.music.view.MusicVisualizer;
import com.evrotia.go.music.visualization.analysis.AudioAnalyzer;

import java.util.Arrays;

public class FountainMusicVisualizeView extends GLView implements MusicVisualizer {
	WaveDrawable renderer;
	FountainShaderWrapper shader;
	
	float spacing;
	float padding;
	float scale;
	float blurOffset;
	float waveBase;
	float bottomLine;
	float centerOffset;
	float offsetStep;
	float scaleFactor;
	float drawHeight;
	Matrix matrix;
	
	int times[];
	int altTimes[];
	/**
	 * Four secondary slots; slots i and i+2 belong to main slot i and share its position.
	 */
	long altStartTimes[];
	/**
	 * Start time of each main slot; 0 or less means the slot is idle.
	 */
	long startTimes[];
	/**
	 * For each beat class (bass, mid, treble), the time before which that class can't start
	 * another fountain.
	 */
	long cooldownUntil[];
	RectF bounds;
	AudioDataSource dataSource;
	GLFramebuffer framebufferC;
	GLFramebuffer framebufferB;
	GLFramebuffer framebufferA;
	FpsCounter fpsCounter;
	AudioAnalyzer analyzer;
	/**
	 * For each secondary slot, whether it was on its last keyframe segment in the latest pass.
	 */
	boolean finished[];
	CurveShape shapes[];
	Interpolator interpolators[];
	CurveShape altShapes[];
	Interpolator altInterpolators[];
	/**
	 * One reusable shape that each fountain in turn is interpolated into and transformed.
	 */
	CurveShape tween;
	
	boolean active;
	boolean debugFps;
	long frameTime;
	/**
	 * Set while something still animates, so onDraw keeps invalidating after the view goes
	 * inactive.
	 */
	boolean needsRedraw;
	
	int fbWidth;
	int fbHeight;
	
	protected int savedViewport[];
	protected float savedProjection[];

	/**
	 * Two fountain slots, each with up to two secondary fountains (slots i and i+2), and three
	 * beat classes (bass, mid, treble). A fountain rises from a bump on the wave into a jet,
	 * spreads and falls back; the secondaries are lower and slower. Shapes are drawn with their
	 * base on y 0 (centerOffset) and rise toward negative y.
	 */
	public FountainMusicVisualizeView(Context context) {
		super(context);
		renderer = new WaveDrawable();
		renderer.shader = new WaveDrawable.WaveShader();
		renderer.color = Color.WHITE;
		shader = new FountainShaderWrapper();
		shader.shader = new MaskColorShader();
		scaleFactor = 1F;
		matrix = new Matrix();
		// Keyframe times in ms, matched index by index with shapes; interpolators[j] shapes the
		// segment ending at keyframe j, so index 0 is never read.
		times = new int[] {0, 120, 320, 600};
		shapes = new CurveShape[] {jet(20F, 4F, 0.3F), jet(12F, 100F, 0.3F), jet(24F, 80F, 1.2F), jet(30F, 0F, 1F)};
		interpolators = new Interpolator[] {null, new DecelerateInterpolator(), null, new AccelerateInterpolator()};
		altTimes = new int[] {0, 200, 450, 700};
		altShapes = new CurveShape[] {jet(16F, 2F, 0.3F), jet(8F, 50F, 0.3F), jet(18F, 40F, 1.2F), jet(22F, 0F, 1F)};
		altInterpolators = new Interpolator[] {null, new DecelerateInterpolator(), null, new AccelerateInterpolator()};
		startTimes = new long[2];
		altStartTimes = new long[startTimes.length + 2];
		finished = new boolean[altStartTimes.length];
		cooldownUntil = new long[3];
		bounds = new RectF();
		// Union of every keyframe shape; its height sets how tall the offscreen strip must be.
		for (CurveShape shape : shapes) {
			bounds.union(shape.bounds);
		}
		centerOffset = 0.0F;
		tween = jet(0F, 0F, 0F);
		analyzer = new AudioAnalyzer(1024, 44100);
		fpsCounter = new FpsCounter();
		savedViewport = new int[4];
		savedProjection = new float[16];
	}

	/**
	 * A jet: from the left foot up to the tip and down to the right foot, two cubic segments;
	 * spread widens the top.
	 */
	static CurveShape jet(float halfWidth, float height, float spread) {
		// e.g. jet(20, 4, 0.3) has feet at x ±20 on y 0, controls at x ±6 and the tip at (0, −4).
		CurveShape shape = new CurveShape();
		float top = halfWidth * spread;
		shape.points = new float[] {-halfWidth, 0F, -top, -height * 0.3F, -top, -height, 0F, -height,
				0F, -height, top, -height, top, -height * 0.3F, halfWidth, 0F};
		shape.bounds = new RectF();
		shape.updateBounds();
		return shape;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This sets the value from the current width on every size change. With reference width
		// 1280, w=640 halves it.
		scaleFactor = (float) w / 1280F;
		// With w 1280: blurRadius 25, wavelength about 914, offsetStep 5, spacing 15 and waveBase
		// 15, and the wave covers the bottom ceil(15 + 15 + 25) = 55 pixels.
		renderer.blurRadius = 25F * scaleFactor;
		renderer.wavelength = (float) w / 1.4F;
		offsetStep = 5F * scaleFactor;
		spacing = 15F * scaleFactor;
		renderer.x = 0.0F;
		waveBase = spacing + scaleFactor * 0.0F;
		renderer.targetY = -renderer.blurRadius;
		int height = (int) Math.ceil(waveBase + spacing + renderer.blurRadius);
		renderer.setBounds(0, h - height, w, h);
		blurOffset = renderer.blurRadius / 5F;
		// shapes[1] is 24 wide, so at width 1280 the scale is 320 / 24 × 1.5 = 20.
		scale = (float) (getWidth() / 4) / shapes[1].bounds.width() * 1.5F;
		bottomLine = (float) h + padding + renderer.blurRadius;
		// drawHeight is the strip the offscreen buffers cover: the wave area, plus the tallest
		// fountain at this scale, plus a blur margin.
		float fountainHeight = waveBase + spacing;
		fountainHeight -= padding + renderer.blurRadius;
		fountainHeight += bounds.height() * scale;
		fountainHeight += blurOffset;
		drawHeight = fountainHeight;
		// Old buffers are released because their size depends on w and drawHeight.
		if(framebufferA != null) {
			framebufferA.clear();
			framebufferA = null;
		}
		if(framebufferB != null) {
			framebufferB.clear();
			framebufferB = null;
		}
		if(framebufferC != null) {
			framebufferC.clear();
			framebufferC = null;
		}
		// One fifth of the strip, at least 1×1, matching the 0.2 scale in renderToBuffer.
		fbWidth = Math.max(w / 5, 1);
		fbHeight = Math.max((int) drawHeight / 5, 1);
		framebufferA = new GLFramebuffer(fbWidth, fbHeight, true, 0, 0, false);
		framebufferB = new GLFramebuffer(fbWidth, fbHeight, true, 0, 0, false);
		framebufferC = new GLFramebuffer(fbWidth, fbHeight, true, 0, 0, false);
		framebufferA.register();
		framebufferB.register();
		framebufferC.register();
		// Reapplies the wave targets with the new sizes.
		setActive(active);
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if(active) {
			// Bytes are analyzed only while active; fountains already running still finish.
			byte buffer[] = dataSource.getCaptureBytes(false);
			if(buffer != null)
				analyzer.analyze(buffer);
		}
		needsRedraw = false;
		// Canvas state, projection and viewport are saved so the offscreen passes can use a
		// buffer-sized projection, then restored afterwards.
		int currentCount = canvas.save();
		int savedColor = canvas.getClearColor();
		canvas.setClearColor(0);
		canvas.reset();
		canvas.getViewport(savedViewport);
		canvas.getProjection(savedProjection);
		canvas.setOtho(fbWidth, fbHeight);
		canvas.setViewport(0, 0, fbWidth, fbHeight);
		int savedAlpha = canvas.getAlpha();
		boolean savedBlend = canvas.isBlendEnabled();
		boolean savedCull = canvas.isScissorEnable();
		boolean savedStencil = canvas.isStencilEnable();
		canvas.setAlpha(255);
		canvas.setStencilEnable(false);
		canvas.setScissorEnable(false);
		// wave
		renderToBuffer(canvas, 0, framebufferC);
		// Main fountains on -> A
		renderToBuffer(canvas, 1, framebufferA);
		// Secondary fountains in front of main -> B
		renderToBuffer(canvas, 2, framebufferB);
		// Finished secondaries in B are copied into A before the blur, so they blur together with
		// the main fountains.
		drawLayer(canvas, framebufferB, framebufferA, false);
		// Blur
		blurPass(canvas, framebufferA, framebufferB, framebufferC);
		// Remaining secondary fountains -> A
		renderToBuffer(canvas, 3, framebufferA);
		// The second blur adds the still-rising secondaries to C, on top of the wave and the first
		// result.
		blurPass(canvas, framebufferA, framebufferB, framebufferC);
		// Restore canvas
		canvas.setAlpha(savedAlpha);
		canvas.setBlend(savedBlend);
		canvas.setScissorEnable(savedCull);
		canvas.setStencilEnable(savedStencil);
		canvas.setProjection(savedProjection);
		canvas.setViewport(savedViewport);
		canvas.setClearColor(savedColor);
		canvas.restoreToCount(currentCount);
		canvas.save();
		GLFramebuffer fb = framebufferC;
		// Places the buffer over the bottom drawHeight pixels of the view and scales it back up by
		// the buffer-to-view ratio.
		canvas.translate(0.0F, (float) getHeight() - drawHeight);
		canvas.scale((float) getWidth() / fb.getWidthLimit(), drawHeight / fb.getHeightLimit());
		BitmapGLDrawable bitmap = fb.getDrawable();
		shader.setColor(Color.WHITE);
		bitmap.setShaderWrapper(shader);
		bitmap.draw(canvas);
		bitmap.setShaderWrapper(null);
		canvas.restore();
		// The wave keeps requesting frames while it animates, even when inactive.
		if(renderer.animate())
			needsRedraw = true;
		if(needsRedraw || active)
			invalidate();
		if(debugFps && fpsCounter.computeFps(getDrawingTime()))
			Log.d("DWM", (new StringBuilder()).append("fountain fps=").append(fpsCounter.getFps()).toString());
	}
	
	/**
	 * Separable blur: the source is blurred horizontally into buffer1, replacing its content, then
	 * buffer1 is blurred vertically and added onto framebufferC. Offsets are blurOffset divided by
	 * the buffer size, i.e. blurOffset buffer pixels in texture units.
	 */
	void blurPass(GLCanvas canvas, GLFramebuffer source, GLFramebuffer buffer1, GLFramebuffer buffer2) {
		//Horizontal
		canvas.setBlend(false);
		DeltaBlurFilter.applyBlur(canvas, blurOffset / (float) fbWidth, 0.0F);
		GLDrawable drawable = source.getDrawable();
		drawable.setShaderWrapper(DeltaBlurFilter.getSharedShader());
		drawLayer(canvas, source, buffer1, false);
		drawable.setShaderWrapper(null);
		//Vertical
		canvas.setBlend(true);
		DeltaBlurFilter.applyBlur(canvas, 0.0F, blurOffset / (float) fbHeight);
		drawable = buffer1.getDrawable();
		drawable.setShaderWrapper(DeltaBlurFilter.getSharedShader());
		drawLayer(canvas, buffer1, framebufferC , true);
		drawable.setShaderWrapper(null);
	}
	
	/**
	 * additive uses ONE, ONE so the destination is kept and summed; the previous blend mode is
	 * restored either way.
	 */
	void drawLayer(GLCanvas canvas, GLFramebuffer src, GLFramebuffer dest, boolean additive) {
		PorterDuff.Mode savedMode = canvas.getBlendMode();
		if(additive) {
			canvas.setBlendMode(PorterDuff.Mode.SCREEN);
			canvas.setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
		}
		dest.bind(canvas);
		src.getDrawable().draw(canvas);
		dest.unbind(canvas);
		canvas.setBlendMode(savedMode);
	}

	/**
	 * Clears, then maps view coordinates into the buffer: 0.2 matches its one-fifth size, and view
	 * y = getHeight() − drawHeight lands on buffer row 1 (5 × 0.2).
	 */
	void renderToBuffer(GLCanvas canvas, int pass, GLFramebuffer buffer) {
		buffer.bind(canvas);
		canvas.clearBuffer(true, false, false);
		canvas.save();
		canvas.scale(0.2F, 0.2F);
		canvas.translate(0.0F, (drawHeight - (float)getHeight() + 5F));
		drawPass(canvas, pass);
		canvas.restore();
		buffer.unbind(canvas);
	}
	
	void drawPass(GLCanvas canvas, int pass) {
		switch(pass) {
		case 0: // Wave
			renderer.draw(canvas);
			break;
			
		case 1: // Main fountains
			drawMainFountains(canvas);
			break;
				
		case 2: // Secondary fountains on their last keyframe
			drawSecondaryFountains(canvas, true);
			break;
				
		case 3: // Secondary fountains still animating
			drawSecondaryFountains(canvas, false);
			break;
		}
	}
	
	/**
	 * frameTime is set here and reused by the secondary passes, so pass 1 must run first in each
	 * frame.
	 */
	void drawMainFountains(GLCanvas canvas) {
		frameTime = System.currentTimeMillis();
		CurveShape.beginFrame();
		long s[] = startTimes;
		int t[] = times;
		for(int i = 0; i < s.length; i++) {
			// An idle slot takes the first class, checked bass, mid, treble, that beats and is off
			// cooldown. A start also launches a secondary in slot i, or in i+2 if slot i is busy,
			// or none if both are.
			if(s[i] <= 0L) {
				int beat = -1;
				if(cooldownUntil[0] < frameTime && analyzer.isBass())
					beat = 0;
				else
				if(cooldownUntil[1] < frameTime && analyzer.isMid())
					beat = 1;
				else
				if(cooldownUntil[2] < frameTime && analyzer.isTreble())
					beat = 2;
				if(beat >= 0) {
					cooldownUntil[beat] = frameTime + 50L;
					s[i] = frameTime;
					if(altStartTimes[i] <= 0L)
						altStartTimes[i] = frameTime;
					else
					if(altStartTimes[i + 2] <= 0L)
						altStartTimes[i + 2] = frameTime;
				}
			}
			if(s[i] > 0L) {
				int j = 1;
				long elapsed = frameTime - s[i];
				// With times 0, 120, 320, 600 and 200 ms elapsed, j stops at 2, giving dt = (200 −
				// 120) / 200 = 0.4 between shapes[1] and shapes[2]; dt reaching 1 in the last
				// segment frees the slot.
				while(j < t.length - 1 && t[j] < elapsed)
					j++;
				float duration = Math.max(1, t[j] - t[j - 1]);
				float dt = (elapsed - t[j - 1]) / duration;
				if(dt >= 1.0F) {
					dt = 1.0F;
					if(j == t.length - 1)
						s[i] = 0L;
				}
				Interpolator interpolator = interpolators[j];
				if(interpolator != null)
					dt = interpolator.getInterpolation(dt);
				float waveHeight;
				// Slot 0 sits at 1.5 quarters and slot 1 at 2.5 quarters of the width, e.g. 480
				// and 800 at width 1280.
				float cx = (float) (getWidth() / 4) * ((float) i + 1.5F);
				tween.interpolate(shapes[j - 1], shapes[j], dt);
				matrix.reset();
				waveHeight = (float) bottomLine - renderer.getWaveHeight(cx);
				// preTranslate applies first, putting the tween's center on cx and its base y 0 on
				// waveHeight; the scale then grows it about that point.
				matrix.setScale(scale, scale, cx, waveHeight);
				matrix.preTranslate(cx - tween.bounds.centerX(), waveHeight - centerOffset);
				tween.transform(matrix);
				CurveShape.accumulateBounds(tween);
				needsRedraw = true;
			}
		}

		CurveShape.drawMask(canvas, true, Color.RED);
	}
	
	/**
	 * Called twice per frame: finishFirst true draws only slots on their last segment and false
	 * only the rest, so each running secondary is drawn once. Slots 2 and 3 reuse the positions of
	 * slots 0 and 1 through i % 2.
	 */
	void drawSecondaryFountains(GLCanvas canvas, boolean finishFirst) {
		CurveShape.beginFrame();
		long s[] = altStartTimes;
		int t[] = altTimes;
		for(int i = 0; i < s.length; i++)
			if(s[i] > 0L)
			{
				int j = 1;
				long elapsed = frameTime - s[i];
				while(j < t.length - 1 && t[j] < elapsed)
					j++;
				finished[i] = j >= t.length - 1 ? true : false;
				if(!(finished[i] ^ finishFirst))
				{
					float duration = Math.max(1, t[j] - t[j - 1]);
					float dt = (elapsed - t[j - 1]) / duration;
					if(dt >= 1.0F) {
						dt = 1.0F;
						if(j == t.length - 1)
							s[i] = 0L;
					}
					Interpolator interpolator = altInterpolators[j];
					if(interpolator != null)
						dt = interpolator.getInterpolation(dt);
					float cx = (float) (getWidth() / 4) * ((float) (i % 2) + 1.5F);
					tween.interpolate(altShapes[j - 1], altShapes[j], dt);
					matrix.reset();
					float waveHeight = (float) bottomLine - renderer.getWaveHeight(cx);
					matrix.setScale(scale, scale, cx, waveHeight);
					matrix.preTranslate(cx - tween.bounds.centerX(), waveHeight - centerOffset);
					// Applied before the other steps, enlarging the raw tween 1.25 times about its
					// own center.
					matrix.preScale(1.25F, 1.25F, tween.bounds.centerX(), tween.bounds.centerY());
					tween.transform(matrix);
					CurveShape.accumulateBounds(tween);
					needsRedraw = true;
				}
			}

		CurveShape.drawMask(canvas, true, Color.RED);
	}
	
	/**
	 * Frees the view's GL resources and resets the point buffer that every CurveShape shares.
	 */
	@Override
	public void cleanup() {
		if(renderer != null) {
			renderer.clear();
			renderer = null;
		}
		if(shader != null) {
			shader.unregister();
			shader = null;
		}
		if(framebufferA != null) {
			framebufferA.clear();
			framebufferA = null;
		}
		if(framebufferB != null) {
			framebufferB.clear();
			framebufferB = null;
		}
		if(framebufferC != null) {
			framebufferC.clear();
			framebufferC = null;
		}
		CurveShape.resetBuffer();
		super.cleanup();
	}

	@Override
	public void setDataSource(AudioDataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	/**
	 * Sets the wave's target values rather than its current ones; going inactive also clears the
	 * analyzer's beat flags, while running fountains finish.
	 */
	@Override
	public void setActive(boolean active) {
		this.active = active;
		if(this.active) {
			renderer.targetAmplitude = spacing;
			renderer.targetSpeed = offsetStep;
			renderer.targetY = waveBase;
			invalidate();
		} else {
			renderer.targetAmplitude = 0.0F;
			renderer.targetSpeed = 0.0F;
			analyzer.reset();
		}
	}
	
	/**
	 * Hiding stops every fountain and sets the wave's current amplitude, speed and y directly, so
	 * it restarts from those values when shown again.
	 */
	@Override
	public void updateVisibility(boolean activeX) {
		if(!activeX) {
			Arrays.fill(startTimes, 0L);
			Arrays.fill(altStartTimes, 0L);
			analyzer.reset();
			renderer.amplitude = 0.0F;
			renderer.speed = 0.0F;
			renderer.y = -renderer.blurRadius;
		}
		setVisible(activeX);
	}
}
