// Stand-in for com.go.gl.Timer of the in-house OpenGL view framework com.go.gl: the GL frame
// clock. No frame clock runs here, so its settings have nothing to change.
package com.go.gl;

public class Timer {

	/** Whether the clock advances by itself for the given owner; nothing to switch here. */
	public static void setAutoUpdate(int owner, boolean autoUpdate) {
	}
}
