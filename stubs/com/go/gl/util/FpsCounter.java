// Stand-in for com.go.gl.util.FpsCounter of the in-house OpenGL view framework com.go.gl:
// counts frames and works out the frame rate once a second.
package com.go.gl.util;

public class FpsCounter {

	private long mStartTime = -1;
	private int mFrames;
	private float mFps;

	/** Counts a frame drawn at this time (ms); true when a new rate was worked out. */
	public boolean computeFps(long time) {
		if (mStartTime < 0) {
			mStartTime = time;
		}
		mFrames++;
		long elapsed = time - mStartTime;
		if (elapsed >= 1000) {
			mFps = mFrames * 1000f / elapsed;
			mFrames = 0;
			mStartTime = time;
			return true;
		}
		return false;
	}

	public float getFps() {
		return mFps;
	}
}
