// Stand-in for com.go.gl.graphics.RenderContext of the in-house OpenGL view framework com.go.gl:
// the colour, matrix and shader handed with a Renderable to the render thread.
package com.go.gl.graphics;

public class RenderContext {

	public final float[] color = new float[4];
	public final float[] matrix = new float[16];
	public GLShaderProgram shader;

	public static RenderContext acquire() {
		return new RenderContext();
	}
}
