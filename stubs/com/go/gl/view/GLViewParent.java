// Stand-in for com.go.gl.view.GLViewParent of the in-house OpenGL view framework com.go.gl:
// the type of a GL view's parent (GLView.getGLParent()).
package com.go.gl.view;

public interface GLViewParent {
}
