/*
 * Switches the torch through the legacy Camera API. The constructor opens the default camera and
 * gives it an off-screen preview texture, setTorch sets the flash mode and starts preview once,
 * and release turns the torch off, stops preview and frees the camera.
 */
package com.evrotia.go.music.flash;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

public class Camera1Flash implements FlashControl {
	/**
	 * 摄像头对象
	 */
	private Camera camera;
	/**
	 * 是否已开始预览
	 */
	private boolean previewStarted = false;

	/**
	 * The lock is static, so setTorch calls are serialized across every instance.
	 */
	private static Object LOCK = new Object();

	public Camera1Flash() throws Exception {
		openCamera();
	}

	private void openCamera() throws IOException {
			if (camera == null) {
				camera = Camera.open();
				// startPreview in setTorch needs a preview target, and this texture serves as one.
				camera.setPreviewTexture(new SurfaceTexture(0));
			}
	}

	@Override
	public void setTorch(boolean on) {
		try {
			synchronized (LOCK) {
				if (camera != null) {
					Camera.Parameters parameters = camera.getParameters();
					if (on) {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					} else {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					}
					camera.setParameters(parameters);
					// previewStarted keeps later calls from starting preview again.
					if (!previewStarted) {
						camera.startPreview();
						previewStarted = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void release() {
		if (null != camera) {
			setTorch(false);
			camera.stopPreview();
			camera.release();
			previewStarted = false;
			camera = null;
		}
	}
}
