// Stand-in for com.go.gl.graphics.Renderable of the in-house OpenGL view framework com.go.gl:
// GL work queued on a canvas to run on the render thread.
package com.go.gl.graphics;

public interface Renderable {
	void run(long drawingTime, RenderContext context);
}
