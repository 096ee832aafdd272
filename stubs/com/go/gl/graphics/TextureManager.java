// Stand-in for com.go.gl.graphics.TextureManager of the in-house OpenGL view framework com.go.gl:
// keeps the objects to tell when the GL context and its textures are lost.
package com.go.gl.graphics;

import java.util.ArrayList;
import java.util.List;

public class TextureManager {

	/** Told when the GL textures are lost. */
	public interface TextureListener {
		void onTextureInvalidate();
	}

	private static final TextureManager sInstance = new TextureManager();

	private final List<TextureListener> mListeners = new ArrayList<TextureListener>();

	public static TextureManager getInstance() {
		return sInstance;
	}

	public synchronized void registerTextureListener(TextureListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void unRegisterTextureListener(TextureListener listener) {
		mListeners.remove(listener);
	}
}
