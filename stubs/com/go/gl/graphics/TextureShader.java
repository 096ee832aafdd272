// Stand-in for com.go.gl.graphics.TextureShader of the in-house OpenGL view framework com.go.gl:
// a shader program drawing a texture.
package com.go.gl.graphics;

public class TextureShader extends GLShaderProgram {

	/** Vertex shader passing the texture coordinate on as vTextureCoord. */
	private static final String DEFAULT_VERTEX_SHADER_SOURCE = "uniform mat4 uMVPMatrix;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying highp vec2 vTextureCoord;\n"
			+ "void main() {\n"
			+ "\tgl_Position = uMVPMatrix * aPosition;\n"
			+ "\tvTextureCoord = aTexCoord;\n"
			+ "}\n";

	public TextureShader(String vertexSource, String fragmentSource) {
		super(vertexSource, fragmentSource);
	}

	public static String getDefaultVertexShaderSource() {
		return DEFAULT_VERTEX_SHADER_SOURCE;
	}

	/** Sets the RGBA mask colour; the plain texture shader has none. */
	public void setMaskColor(float[] rgba) {
	}
}
