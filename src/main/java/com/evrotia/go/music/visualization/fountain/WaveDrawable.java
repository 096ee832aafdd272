/*
 * Draws one animated sine wave whose edge fades out over a blur band, rendered by a custom GL
 * shader. animate eases speed, amplitude and baseline toward their targets. draw advances the
 * phase by elapsed time and queues two renderables in order: first one that uploads the wave
 * uniforms, then one that draws the bounds quad. getWaveHeight gives the same curve on the CPU
 * side.
 */
package com.evrotia.go.music.visualization.fountain;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.go.gl.graphics.ColorShader;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;
import com.go.gl.graphics.VertexBufferBlock;

class WaveDrawable extends GLDrawable {

	WaveShader shader;
	float speed, x, y, targetY, wavelength, phase, amplitude, targetAmplitude, blurRadius;
	float targetSpeed;
	int color;
	long lastTime;

	public float getWaveHeight(float posX) {
		// Full cycle every wavelength units, shifted by x and phase. For example, with posX - x -
		// phase equal to wavelength/4, the result is y + amplitude.
		return y + (float) Math.sin((posX - x - phase) * Math.PI * 2 / wavelength) * amplitude;
	}

	@Override
	public void clear() {
		super.clear();
		shader.unregister();
	}

	/**
	 * Each call moves every value a fixed fraction of the way to its target. For example, y = 0
	 * with targetY = 100 becomes 25, and speed = 0 with targetSpeed = 10 becomes 0.5. Once all
	 * three are within 1 of their targets, they snap to them and the method returns false.
	 */
	boolean animate() {
		boolean animating;

		final float speedInertia = .05f; // [0, 1]
		final float amplitudeInertia = .05f; // [0, 1]
		final float yInertia = .25f; // [0, 1]

		float diff_s = Math.abs(speed - targetSpeed);
		float diff_a = Math.abs(amplitude - targetAmplitude);
		float diff_y = Math.abs(y - targetY);

		if (diff_s < 1 && diff_a < 1 && diff_y < 1) {
			speed = targetSpeed;
			amplitude = targetAmplitude;
			y = targetY;
			animating = false;
		} else {
			speed = speed * (1 - speedInertia) + targetSpeed * speedInertia;
			amplitude = amplitude * (1 - amplitudeInertia) + targetAmplitude * amplitudeInertia;
			y = y * (1 - yInertia) + targetY * yInertia;
			animating = true;
		}

		return animating;
	}

	@Override
	public void draw(GLCanvas canvas) {
		long now = SystemClock.uptimeMillis();
		long delta = now - lastTime;
		// A gap over 100 ms, such as the first frame when lastTime is 0, counts as one 16 ms frame
		// so the wave does not jump.
		if (delta > 100) {
			delta = 16;
		}
		lastTime = now;
		// speed is the phase advance per 16 ms frame.
		phase += speed * delta / 16.f;

		RenderContext rc = RenderContext.acquire();
		// rc.matrix is used here only as a six-float carrier for the wave parameters, which
		// waveUniformsRenderable reads in this order.
		rc.shader = shader;
		rc.matrix[0] = x;
		// Stored relative to the bottom of the bounds.
		rc.matrix[1] = y - getBounds().bottom;
		rc.matrix[2] = wavelength;
		// Reduced modulo wavelength, which shifts the sine by whole periods and leaves the curve
		// unchanged.
		rc.matrix[3] = phase % wavelength;
		rc.matrix[4] = amplitude;
		rc.matrix[5] = blurRadius;
		// Queued before the draw renderable, so the uniforms are set when the quad is drawn.
		canvas.addRenderable(waveUniformsRenderable, rc);

		rc = RenderContext.acquire();
		rc.shader = shader;
		GLCanvas.convertColorToPremultipliedFormat(color, rc.color, 0);
		canvas.getFinalMatrix(rc);
		canvas.addRenderable(waveDrawRenderable, rc);

		// Pushes a marker for the draw renderable, then the four bounds vertices of three floats
		// each, which that renderable pops when it runs.
		VertexBufferBlock.pushVertexData(waveDrawRenderable);
		pushBoundsVertex();
	}

	private static final Renderable waveDrawRenderable = new Renderable() {
		@Override
		public void run(long drawingTime, RenderContext rc) {
			VertexBufferBlock.popVertexData(this);

			WaveShader shader = (WaveShader) rc.shader;
			if (shader == null || !shader.bind()) {
				// pop vertex data
				VertexBufferBlock.popVertexData(3 * 4);
				return;
			}

			shader.setColor(rc.color);
			shader.setMatrix(rc.matrix, 0);
			VertexBufferBlock.rewindReadingBuffer(3 * 4);
			shader.setPosition(VertexBufferBlock.popVertexData(3 * 4), 3);
			// The four bounds vertices as a strip cover the whole rectangle; the fragment shader
			// then decides coverage per pixel.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}
	};

	private static final Renderable waveUniformsRenderable = new Renderable() {
		@Override
		public void run(long drawingTime, RenderContext rc) {
			WaveShader shader = (WaveShader) rc.shader;
			if (shader == null || !shader.bind()) {
				return;
			}
			float[] data = rc.matrix;
			GLES20.glUniform2f(shader.originLocation, data[0], data[1]);
			float length = data[2];
			// Converts wavelength into radians per unit. For example, 200 gives 2π/200 ≈ 0.0314.
			// Values below 1 are treated as 1, which avoids dividing by zero.
			if (length >= 1) {
				length = (float) (2 * Math.PI) / data[2];
			} else {
				length = (float) (2 * Math.PI);
			}
			GLES20.glUniform1f(shader.invWaveLengthLocation, length);
			GLES20.glUniform1f(shader.waveOffsetLocation, data[3]);
			GLES20.glUniform1f(shader.amplitudeLocation, data[4]);
			GLES20.glUniform1f(shader.blurRadiusLocation, data[5]);
			length = data[5];
			if (length >= 1) {
				// Scales the distance so that it reaches π/2 at the blur radius, where 1 - sin
				// gives zero color. A radius below 1 is treated as 1.
				length = (float) (Math.PI / 2) / length;
			} else {
				length = (float) (Math.PI / 2);
			}
			GLES20.glUniform1f(shader.invBlurRadiusLocation, length);
		}
	};

	static class WaveShader extends ColorShader {

		int originLocation;
		int invWaveLengthLocation;
		int waveOffsetLocation;
		int amplitudeLocation;
		int blurRadiusLocation;
		int invBlurRadiusLocation;

		public WaveShader() {
			super("uniform\tmat4 uMVPMatrix;\t\n" + "attribute\tvec3 aPosition;\t\t\n"
							+ "uniform\tvec2 uOrigin;\t\t\n"
							+ "varying\tvec2 vPos;\t\t\t\n"
							+ "void main() {\t\n"
							+ "\tgl_Position = uMVPMatrix * vec4(aPosition, 1);\t\n"
							+ "\tvPos = aPosition.xy - uOrigin;\t\t\t\t\t\n"
							+ "}\t\n",
					"precision mediump float;\t\n"
							+ "uniform\tvec4 uColor;\t\n"
							+ "varying\tvec2 vPos;\t\t\n"
							+ "uniform\tfloat uInvWaveLength;\t\n"
							+ "uniform\tfloat uWaveOffset;\t\t\n"
							+ "uniform\tfloat uAmplitude;\t\t\n"
							+ "uniform\tfloat uBlurRadius;\t\t\n"
							+ "uniform\tfloat uInvBlurRadius;\t\t\n"
							+ "void main() {\t\n"
							+ "\tfloat y = sin((vPos.x - uWaveOffset) * uInvWaveLength) * uAmplitude;\t\n"
							+ "\ty = clamp(vPos.y - y, 0., uBlurRadius);\t\n"
							+ "\tgl_FragColor = (1. - sin(y * uInvBlurRadius)) * uColor;\t\n"
							+ "}\t\n");
		}

		@Override
		protected boolean onProgramCreated() {
			// The uniform locations are looked up once when the program is created and reused by
			// waveUniformsRenderable.
			originLocation = getUniformLocation("uOrigin");
			invWaveLengthLocation = getUniformLocation("uInvWaveLength");
			waveOffsetLocation = getUniformLocation("uWaveOffset");
			amplitudeLocation = getUniformLocation("uAmplitude");
			blurRadiusLocation = getUniformLocation("uBlurRadius");
			invBlurRadiusLocation = getUniformLocation("uInvBlurRadius");
			return super.onProgramCreated();
		}
	}
}
