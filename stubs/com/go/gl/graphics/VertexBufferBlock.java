// Stand-in for com.go.gl.graphics.VertexBufferBlock of the in-house OpenGL view framework
// com.go.gl: the buffer that carries vertex data from the UI thread to the render thread. No
// render thread runs here, so nothing is carried: pushes do nothing and pops yield nothing.
package com.go.gl.graphics;

import java.nio.FloatBuffer;

public class VertexBufferBlock {

	public static void pushVertexData(Renderable renderable) {
	}

	public static void popVertexData(Renderable renderable) {
	}

	public static FloatBuffer popVertexData(int count) {
		return null;
	}

	public static void rewindReadingBuffer(int count) {
	}
}
