// Stand-in for com.go.gl.ICleanup of the in-house OpenGL view framework com.go.gl: something that
// releases its resources on cleanup().
package com.go.gl;

public interface ICleanup {
	void cleanup();
}
