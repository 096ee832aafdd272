// Stand-in for com.go.gl.graphics.GLShaderWrapper of the in-house OpenGL view framework com.go.gl:
// a shader set on a drawable, which picks the program to draw it with.
package com.go.gl.graphics;

public class GLShaderWrapper extends GLShaderProgram {

	public GLShaderWrapper() {
	}

	/** Called on the UI thread when the drawable is drawn, to fill the render context. */
	public void onDraw(RenderContext context) {
	}

	/** Called on the render thread; returns the program to draw with. */
	public GLShaderProgram onRender(RenderContext context) {
		return null;
	}

	protected void onProgramBind() {
	}
}
