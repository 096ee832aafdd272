/*
 * Maps an animation fraction through a cubic Bézier curve from (0,0) to (1,1) shaped by two
 * control points. getInterpolation first uses Newton's method to find the curve parameter t whose
 * x equals the input, then returns y at that t. The coefficient fields are rewritten from the
 * control points on every sample call, and sampleCurveDerivativeX reads the x coefficients that
 * sampleCurveX has just written.
 */
package com.evrotia.go.music.utils;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * 三次贝塞尔曲线插值器
 *
 */

public class BezierInterpolator implements Interpolator {

    /**
     * Control points on the diagonal give x(t) = y(t) = 3t² − 2t³, so output equals input; 0.5
     * converges at once to t 0.5 and returns 0.5.
     */
    public static final BezierInterpolator LINEAR = new BezierInterpolator(0, 0, 1, 1);

    protected PointF startPoint;
    protected PointF endPoint;

    protected PointF coefficientA = new PointF();
    protected PointF coefficientB = new PointF();
    protected PointF coefficientC = new PointF();

    /**
     * Only the x values are checked; a y outside [0, 1] is accepted, so the output can overshoot
     * or undershoot.
     */
    public BezierInterpolator(PointF startPoint, PointF endPoint) throws IllegalArgumentException {
        if (startPoint.x < 0 || startPoint.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }
        if (endPoint.x < 0 || endPoint.x > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public BezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    public BezierInterpolator(double startX, double startY, double endX, double endY) {
        this((float) startX, (float) startY, (float) endX, (float) endY);
    }

    @Override
    public float getInterpolation(float input) {
        float t = solveCurveX(input);
        float result = sampleCurveY(t);
        return result;
    }

    /**
     * Horner form of A·t³ + B·t² + C·t; since A + B + C = 1, t 0 gives 0 and t 1 gives 1.
     */
    protected float sampleCurveY(float t) {
        coefficientC.y = 3 * startPoint.y;
        coefficientB.y = 3 * (endPoint.y - startPoint.y) - coefficientC.y;
        coefficientA.y = 1 - coefficientC.y - coefficientB.y;

        float result = ((coefficientA.y * t + coefficientB.y) * t + coefficientC.y) * t;
        return result;
    }

    protected float solveCurveX(float input) {
        // First try a few iterations of Newton's method -- normally very fast.
        float guessT = input;
        // Starts from t = input and runs at most 13 steps, stopping once x(t) is within 0.001 of
        // the input; if it does not get that close, the last guess is returned.
        for (int i = 1; i < 14; i++) {
            float currentX = sampleCurveX(guessT) - input;
            if (Math.abs(currentX) < 0.001) {
                break;
            }
            // Must come after sampleCurveX in the same step, which refreshes the x coefficients
            // this derivative uses.
            float currentDerivative = sampleCurveDerivativeX(guessT);
            guessT -= currentX / currentDerivative;
        }
        return guessT;
    }

    private float sampleCurveDerivativeX(float t) {
        // Derivative 3A·t² + 2B·t + C of the x polynomial.
        float result = coefficientC.x + ((3 * coefficientA.x) * t + 2 * coefficientB.x) * t;
        return result;
    }

    private float sampleCurveX(float t) {
        coefficientC.x = 3 * startPoint.x; //sampleCurveDerivativeX assumes that C.x == 3*startPoint.x
        coefficientB.x = 3 * (endPoint.x - startPoint.x) - coefficientC.x; //sampleCurveDerivativeX assumes that B.x == 3*(endPoint.x-startPoint.x)-C.x
        coefficientA.x = 1 - coefficientC.x - coefficientB.x; //sampleCurveDerivativeX assumes that A.x == 1 - C.x - B.x

        float result = ((coefficientA.x * t + coefficientB.x) * t + coefficientC.x) * t;

        return result;
    }

}
