// Stand-in for com.go.gl.util.ResizableFloatArray of the in-house OpenGL view framework com.go.gl:
// a float array that grows as values are added.
package com.go.gl.util;

public class ResizableFloatArray {

	private float[] mData;
	private int mLength;

	public ResizableFloatArray(int capacity) {
		mData = new float[Math.max(1, capacity)];
	}

	public void add(float a, float b) {
		ensureCapacity(mLength + 2);
		mData[mLength++] = a;
		mData[mLength++] = b;
	}

	public int getLength() {
		return mLength;
	}

	public void setLength(int length) {
		ensureCapacity(length);
		mLength = length;
	}

	/** The backing array; its first getLength() values are the content. */
	public float[] getPrimitiveArray() {
		return mData;
	}

	/** Empties the array, with room for this many values. */
	public void reset(int capacity) {
		mData = new float[Math.max(1, capacity)];
		mLength = 0;
	}

	private void ensureCapacity(int capacity) {
		if (capacity > mData.length) {
			float[] data = new float[Math.max(capacity, mData.length * 2)];
			System.arraycopy(mData, 0, data, 0, mLength);
			mData = data;
		}
	}
}
