/*
 * Flattens one cubic Bezier curve into points by repeated halving and appends triangles to a float
 * array. flatten keeps an explicit stack in the static pool of 16 curves and uses the static
 * tmpPoints as scratch, so calls must run one at a time. Each triangle is (startPoint, endPoint,
 * new point), after which endPoint moves to the new point. A shape's segments therefore form one
 * fan around its startPoint.
 */
package com.evrotia.go.music.visualization.fountain;

import android.graphics.PointF;

import com.go.gl.util.ResizableFloatArray;

class BezierPath {

	PointF start;
	PointF control1;
	PointF control2;
	PointF end;
	/**
	 * A piece whose summed squared control deviation is at or below this counts as straight.
	 */
	static float flatnessTolerance = 1.0F;
	static final BezierPath pool[] = new BezierPath[16];
	static final PointF tmpPoints[] = new PointF[8];

	static {
		for(int i = 0; i < pool.length; i++)
			pool[i] = new BezierPath();

		for(int i = 0; i < tmpPoints.length; i++)
			tmpPoints[i] = new PointF();

	}
	
	BezierPath() {
		start = new PointF();
		control1 = new PointF();
		control2 = new PointF();
		end = new PointF();
	}

	void copyFrom(BezierPath other) {
		start.set(other.start);
		control1.set(other.control1);
		control2.set(other.control2);
		end.set(other.end);
	}

	static void midpoint(PointF dst, PointF p1, PointF p2) {
		dst.x = (p1.x + p2.x) / 2.0F;
		dst.y = (p1.y + p2.y) / 2.0F;
	}

	static void flatten(BezierPath bp, ResizableFloatArray dst, PointF startPoint, PointF endPoint) {
		dst.add(startPoint.x, startPoint.y);
		dst.add(endPoint.x, endPoint.y);
		dst.add(bp.start.x, bp.start.y);
		endPoint.set(bp.start);
		PointF p1 = tmpPoints[0];
		PointF l1 = tmpPoints[1];
		PointF l2 = tmpPoints[2];
		PointF r1 = tmpPoints[3];
		PointF r2 = tmpPoints[4];
		PointF p2 = tmpPoints[5];
		int level = 0;
		pool[0].copyFrom(bp);
		do {
			if(level < 0)
				break;
			BezierPath current = pool[level];
			// 3·c1 − 2·start − end is three times c1's offset from the one-third point of the
			// chord; the larger squared value of the two controls per axis, summed over both axes,
			// is the flatness measure.
			float ux = 3F * current.control1.x - 2.0F * current.start.x - current.end.x;
			ux *= ux;
			float uy = 3F * current.control1.y - 2.0F * current.start.y - current.end.y;
			uy *= uy;
			float vx = 3F * current.control2.x - 2.0F * current.end.x - current.start.x;
			vx *= vx;
			float vy = 3F * current.control2.y - 2.0F * current.end.y - current.start.y;
			vy *= vy;
			if(ux < vx)
				ux = vx;
			if(uy < vy)
				uy = vy;
			// At level 15 a piece is accepted whatever its shape, capping the depth. When the
			// level 0 piece tests flat, the loop stops without adding its end.
			if(ux + uy <= flatnessTolerance || level == pool.length - 1)
			{
				if(level == 0)
					break;
				dst.add(startPoint.x, startPoint.y);
				dst.add(endPoint.x, endPoint.y);
				dst.add(current.end.x, current.end.y);
				endPoint.set(current.end);
				level--;
			} else
			{
				// A split at t = 0.5: the left half is pushed one level up and handled first, and
				// the right half replaces current, so points come out in order along the curve.
				level++;
				BezierPath next = pool[level];
				midpoint(l1, current.start, current.control1);
				midpoint(p1, current.control1, current.control2);
				midpoint(p2, current.control2, current.end);
				midpoint(l2, l1, p1);
				midpoint(r2, p1, p2);
				midpoint(r1, l2, r2);
				next.start.set(current.start);
				next.control1.set(l1);
				next.control2.set(l2);
				next.end.set(r1);
				current.start.set(r1);
				current.control1.set(r2);
				current.control2.set(p2);
				current.end.set(current.end);
			}
		} while(true);
	}
}
