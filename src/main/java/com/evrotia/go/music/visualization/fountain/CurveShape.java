/*
 * Holds an outline of cubic segments, 8 floats each (start, two controls, end), together with its
 * bounds, and renders a group of such shapes as one colored mask. Each frame calls beginFrame,
 * then accumulateBounds for each shape, then drawMask. accumulateBounds flattens the shape's
 * curves into the static triangle buffer and widens totalBounds; every shape shares these static
 * buffers.
 */
package com.evrotia.go.music.visualization.fountain;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.util.ResizableFloatArray;

public class CurveShape {
	
	float points[];
	RectF bounds;
	boolean dirty;
	static final BezierPath scratch = new BezierPath();
	static final ResizableFloatArray pointBuffer = new ResizableFloatArray(1);
	static final RectF totalBounds = new RectF();
	static final PointF tmpStart = new PointF();
	static final PointF tmpEnd = new PointF();
	static final float EMPTY[] = new float[0];

	void transform(Matrix m) {
		m.mapPoints(points);
		updateBounds();
	}

	static void resetBuffer() {
		pointBuffer.reset(1);
	}

	static void beginFrame() {
		pointBuffer.setLength(0);
		totalBounds.setEmpty();
	}

	/**
	 * The first point anchors the fan for every segment; the shape's bounds must already be
	 * current, as transform and interpolate leave them.
	 */
	static void accumulateBounds(CurveShape shape) {
		float si[] = shape.points;
		tmpStart.set(si[0], si[1]);
		tmpEnd.set(si[0], si[1]);
		for(int j = 0; j < si.length; j += 8)
		{
			scratch.start.set(si[j], si[j + 1]);
			scratch.control1.set(si[j + 2], si[j + 3]);
			scratch.control2.set(si[j + 4], si[j + 5]);
			scratch.end.set(si[j + 6], si[j + 7]);
			BezierPath.flatten(scratch, pointBuffer, tmpStart, tmpEnd);
		}

		if(totalBounds.isEmpty())
			totalBounds.set(shape.bounds);
		else
			totalBounds.union(shape.bounds);
	}

	static void drawMask(GLCanvas canvas, boolean doSave, int color) {
		boolean cullFace = canvas.isCullFaceEnabled();
		canvas.setCullFaceEnabled(false);
		int orgAlpha = canvas.getAlpha();
		PorterDuff.Mode orgBlendMode = canvas.getBlendMode();
		int left = (int) totalBounds.left;
		int top = (int) totalBounds.top;
		int right = (int) totalBounds.right;
		int bottom = (int) totalBounds.bottom;
		canvas.setAlpha(255);
		if(doSave)
			canvas.save();
		else
			canvas.saveLayer(left, top, right, bottom, 0);
		canvas.setBlendMode(android.graphics.PorterDuff.Mode.SCREEN);
		// With opaque black and these GL blend factors, each triangle leaves one minus the old
		// destination alpha, so overlapping fan triangles toggle coverage and the outline fills
		// even-odd rather than summing.
		canvas.setBlendFunc(GLES20.GL_ONE_MINUS_DST_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		canvas.setDrawColor(0xff000000);
		canvas.drawVertex(GLES20.GL_TRIANGLES, pointBuffer.getPrimitiveArray(), 0, pointBuffer.getLength() / 2, false);
		// SRC_IN then keeps the fill color only where the toggled coverage is set.
		canvas.setBlendMode(android.graphics.PorterDuff.Mode.SRC_IN);
		canvas.setAlpha(orgAlpha);
		canvas.setDrawColor(color);
		canvas.fillRect(left, top, right, bottom);
		canvas.setBlendMode(orgBlendMode);
		canvas.restore();
		canvas.setCullFaceEnabled(cullFace);
	}
	
	void interpolate(CurveShape s1, CurveShape s2, float f) {
		// Linear per coordinate: x −20 in s1 and −12 in s2 at f 0.5 give −16; entries beyond N
		// keep their old values.
		int N = Math.min(s1.points.length, s2.points.length);
		if(points.length < N)
			points = new float[N];
		for(int i = 0; i < N; i++)
			points[i] = (s2.points[i] - s1.points[i]) * f + s1.points[i];
		updateBounds();
	}
	
	void updateBounds() {
		if(points == null || points.length < 2) {
			bounds.setEmpty();
		} else
		{
			bounds.set(points[0], points[1], points[0], points[1]);
			for(int i = 2; i < points.length; i += 2)
				bounds.union(points[i], points[i + 1]);

		}
		dirty = true;
	}
}
