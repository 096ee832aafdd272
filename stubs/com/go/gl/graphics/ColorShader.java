// Stand-in for com.go.gl.graphics.ColorShader of the in-house OpenGL view framework com.go.gl:
// a shader program filling shapes with one colour.
package com.go.gl.graphics;

import java.nio.FloatBuffer;

public class ColorShader extends GLShaderProgram {

	public ColorShader(String vertexSource, String fragmentSource) {
		super(vertexSource, fragmentSource);
	}

	public void setColor(float[] rgba) {
	}

	/** Sets the vertex positions, with this many floats per vertex. */
	public void setPosition(FloatBuffer positions, int components) {
	}
}
