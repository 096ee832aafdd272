/*
 * Sets up and applies a directional blur shader shared across all callers. getSharedShader builds
 * it lazily once and caches it in the static sharedShader field, and applyBlur then writes the
 * blur direction and length into that cached wrapper on a canvas. The fragment shader averages 21
 * samples along uDelta with triangular weights.
 */
package com.evrotia.go.music.visualization.fountain;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLShaderWrapper;
import com.go.gl.graphics.TextureManager;
import com.go.gl.graphics.TextureShader;
import com.go.gl.graphics.ext.filter.BasicBlurFilter;
import com.go.gl.graphics.ext.filter.GaussianBlurFilter;

class DeltaBlurFilter extends GaussianBlurFilter {

  /**
   * Null until the first getSharedShader call; afterwards every caller gets this same instance.
   */
  static BasicBlurFilter.MyShaderWrapper sharedShader;

  public DeltaBlurFilter(float radius, float sparse, boolean needSave, boolean share, boolean cropResult) {
    super(radius, sparse, needSave, share, cropResult);
  }

  /**
   * Builds the wrapper only on the first call and returns the cached one after that.
   */
  static GLShaderWrapper getSharedShader() {
    if (sharedShader != null) {
      return sharedShader;
    }
    // This instance exists only for setup, and it is taken off the TextureManager's
    // texture-listener list right away.
    DeltaBlurFilter filter = new DeltaBlurFilter(0, 1, false, false, false);
    TextureManager.getInstance().unRegisterTextureListener(filter);

    final String VERTEX_SHADER_SOURCE_FORMAT = TextureShader.getDefaultVertexShaderSource();

    // linear (triangle) weighted blur along uDelta
    final String FRAGMENT_SHADER_SOURCE_FORMAT = "precision mediump float;\t\t\n"
            + "uniform sampler2D sTexture;\t\n"
            + "uniform vec2 uDelta;\t\t\t\n"
            + "varying highp vec2 vTextureCoord;\t\n"
            + "const float halfSteps = 10.0;\t//#steps\t\t\t\t\n"
            + "const float var2 = 0.5;\t\t\t\t\t\t\t\t\n"
            + "const float K = 0.7978845608028654;\t\t\t\t\t\n" // 2 / sqrt(2 * PI)
            + "const float invVar2 = -1.0 / var2;\t\t\t\t\t\t\n"

            + "//#extra_datas\t\t\t\t\t\t\t\t\t\t\t\n"

            + "void main() {\t\t\t\t\t\n"
            + "\tvec4 color = vec4(0.0);\t\t\n"
            + "\tfloat total = 0.0;\t\t\t\n"
            + "\tfor (float t = -halfSteps; t <= halfSteps; t++) {\t\t\t\t\t\t\t\n"
            + "\t\t float percent = t / halfSteps;\t\t\t\t\t\t\t\t//#percent\t\n"
            + "\t\t float weight = 1.0 - abs(percent);\t\t\t\t\t\t\t//#weight\t\n"
            + "\t\t vec4 sample = texture2D(sTexture, vTextureCoord + uDelta * percent);\t\n"
            + "\t\t color += sample * weight;\t\t\t\t\t\n"
            + "\t\t total += weight;\t\t\t\t\t\t\t\n"
            + "\t}\t\t\t\t\t\t\t\t\t\t\t\t\n"

            + "\tgl_FragColor = color / total;\t//#write_frag\t\n"
            + "} \n";

    BasicBlurFilter.WrappedShader shader = new BasicBlurFilter.WrappedShader(VERTEX_SHADER_SOURCE_FORMAT, FRAGMENT_SHADER_SOURCE_FORMAT);
    // Registered statically so it stays alive apart from any single filter instance.
    shader.registerStatic();
    sharedShader = new BasicBlurFilter.MyShaderWrapper(shader);
    return sharedShader;
  }

  /**
   * Creates the shared shader if it is missing, so callers need no earlier setup. Then it passes
   * the (x, y) blur offset to the canvas through setDelta.
   */
  static void applyBlur(GLCanvas canvas, float x, float y) {
    getSharedShader();
    sharedShader.setDelta(canvas, x, y);
  }
}
