// Stand-in for com.go.gl.graphics.GLShaderProgram of the in-house OpenGL view framework com.go.gl:
// a GL shader program made from vertex and fragment sources. No GL context exists here, so no
// program is ever created: bind() answers false and uniform locations are -1.
package com.go.gl.graphics;

public class GLShaderProgram {

	protected final String mVertexSource;
	protected final String mFragmentSource;

	public GLShaderProgram() {
		this(null, null);
	}

	public GLShaderProgram(String vertexSource, String fragmentSource) {
		mVertexSource = vertexSource;
		mFragmentSource = fragmentSource;
	}

	/** Makes this program current; false when it cannot be (always, without GL). */
	public boolean bind() {
		return false;
	}

	public void unregister() {
	}

	/** Keeps the program across GL context losses. */
	public void registerStatic() {
	}

	public void setMatrix(float[] matrix, int offset) {
	}

	public int getUniformLocation(String name) {
		return -1;
	}

	/** Called once the GL program exists, to look up locations; true when all went well. */
	protected boolean onProgramCreated() {
		return true;
	}

	/** Called when the GL context, and so the program, is lost. */
	public void onTextureInvalidate() {
	}
}
