/*
 * Switches the torch through the camera2 API, doing all camera work on a background HandlerThread.
 * The constructor finds the first back-facing camera with a flash and opens it. setTorch only
 * records the wanted state and posts flashUpdater; applyFlashMode then takes one step per run
 * (open the device, else create a session, else send a torch or off capture), and the onOpened and
 * onConfigured callbacks post it again until a request is sent. release posts stopRunnable, which
 * sends an off request and then closes the session, device, thread and surface.
 */
package com.evrotia.go.music.flash;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Size;
import android.view.Surface;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Flash implements FlashControl {
	private CameraManager cameraManager;
	private String cameraId;
	private CameraDevice cameraDevice;
	private CameraCaptureSession captureSession;
	private CaptureRequest captureRequest;
	private Handler backgroundHandler;
	private Context context;
	private SurfaceTexture surfaceTexture;
	private Surface previewSurface;

	/**
	 * Wanted torch state, guarded by the instance lock: setTorch and stopRunnable write it and
	 * applyFlashMode reads it.
	 */
	private boolean flashOn;

	private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
		@Override
		public void onOpened(CameraDevice camera) {
			cameraDevice = camera;
			// Re-posting the update lets a pending torch-on request go on to session creation.
			scheduleFlashUpdate();
		}

		@Override
		public void onDisconnected(CameraDevice camera) {
			// Only the current device triggers cleanup; a disconnect from any other device is
			// ignored.
			if (cameraDevice == camera) {
				releaseCamera();
			}
		}

		@Override
		public void onError(CameraDevice camera, int error) {
			DebugLog.debugLog("hjf","error : "+error);
			// 出错时关闭设备
			camera.close();
			// The toast appears when the failing device is the current one or no device has been
			// recorded yet, as when opening fails.
			if (camera == cameraDevice || cameraDevice == null) {
				showError();
			}
			if (camera == cameraDevice) {
				releaseCamera();
			}
		}
	};

	private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
		@Override
		public void onConfigured(CameraCaptureSession session) {
			// A session from a device other than the current one is closed rather than kept, and
			// the update is posted either way.
			if (session.getDevice() == cameraDevice) {
				captureSession = session;
			} else {
				session.close();
			}
			scheduleFlashUpdate();
		}

		@Override
		public void onConfigureFailed(CameraCaptureSession session) {
			// The error shows only when no session is held or the failing session is the held one.
			if (captureSession == null || captureSession == session) {
				showError();
			}
		}
	};
	private final Runnable flashUpdater = new Runnable() {
		@Override
		public void run() {
			applyFlashMode(false);
		}
	};
	private final Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			// flashOn is cleared first so the stored state matches the torch being off;
			// applyFlashMode(true) sends the off request whatever flashOn holds.
			synchronized (Camera2Flash.this) {
				flashOn = false;
			}
			applyFlashMode(true);
			releaseCamera();
		}
	};

	public Camera2Flash() throws Exception {
		context = MusicGlobals.getAppContext();
		cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		initCamera();
	}

	/**
	 * A Throwable from the lookup ends set-up without opening anything; the background thread
	 * starts only when a flash camera is found.
	 */
	public void initCamera() throws Exception{
		try {
			cameraId = findFlashCameraId();
		} catch (Throwable e) {
			return;
		}
		if (cameraId != null) {
			startBackgroundThread();
		}
		if (cameraDevice == null) {
			// openCamera repeats the camera lookup rather than reading cameraId.
			openCamera();
		}
	}

	private void showError(){
		ToastUtils.showToast(context.getResources().getString(R.string.flash_error),1000);
	}

	@Override
	public synchronized void setTorch(boolean on) {
		// Only a change of state posts work, so repeated calls with the same value do nothing.
		if (flashOn != on) {
			flashOn = on;
			scheduleFlashUpdate();
		}
	}

	@Override
	public void release() {
		if (backgroundHandler != null && stopRunnable != null) {
			backgroundHandler.post(stopRunnable);
		}
	}

	/**
	 * Synchronized so that concurrent callers create at most one thread and handler.
	 */
	private synchronized void startBackgroundThread() {
			if (backgroundHandler == null) {
				HandlerThread handlerThread = new HandlerThread("FlashHighManager",
						Process.THREAD_PRIORITY_BACKGROUND);
				handlerThread.start();
				backgroundHandler = new Handler(handlerThread.getLooper());
			}
	}

	@SuppressWarnings({ "MissingPermission" })
	private void openCamera() throws Exception {
			cameraManager.openCamera(findFlashCameraId(), deviceCallback, backgroundHandler);
	}

	private void createCaptureSession() throws CameraAccessException {
			// The texture and surface are built once and reused for every later session until
			// releaseCamera clears them.
			if (previewSurface == null) {
				surfaceTexture = new SurfaceTexture(0, false);
				Size outputSize = chooseOutputSize(cameraDevice.getId());
				surfaceTexture.setDefaultBufferSize(outputSize.getWidth(), outputSize.getHeight());
				previewSurface = new Surface(surfaceTexture);
			}
			List<Surface> surfaces = new ArrayList<>(1);
			surfaces.add(previewSurface);
			cameraDevice.createCaptureSession(surfaces, sessionCallback, backgroundHandler);
	}

	/**
	 * 选择输出尺寸：只接受宽和高都不大于当前选择的尺寸
	 */
	private Size chooseOutputSize(String cameraId) throws CameraAccessException {
		CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

		Size[] sizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
				.getOutputSizes(SurfaceTexture.class);
		if (sizes == null || sizes.length == 0) {
			throw new IllegalStateException("doesn't support any outputSize!");
		}
		Size chosenSize = sizes[0];
		for (Size option : sizes) {
			// An option replaces the current choice only when it is no larger in both width and
			// height. With sizes 1920x1080, 640x480, 800x400: the start is 1920x1080, then 640x480
			// wins, and 800x400 is skipped because 800 exceeds 640, giving 640x480.
			if (!(chosenSize.getWidth() < option.getWidth() || chosenSize.getHeight() < option.getHeight())) {
				chosenSize = option;
			}
		}
		return chosenSize;
	}

	/**
	 * 提交更新闪光灯状态
	 */
	private void scheduleFlashUpdate() {
			startBackgroundThread();
			backgroundHandler.post(flashUpdater);
	}

	/**
	 * 找到第一个支持闪光灯的后置摄像头
	 * 
	 * @return 摄像头 id
	 */
	private String findFlashCameraId() throws CameraAccessException {
			String[] ids = cameraManager.getCameraIdList();
			for (String id : ids) {
				CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
				Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
				Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
				// Both values are checked for null before unboxing.
				if (available != null && available && lensFacing != null
						&& lensFacing == CameraMetadata.LENS_FACING_BACK) {
					return id;
				}
			}
		return null;
	}

	/**
	 * 应用闪光灯状态
	 */
	private void applyFlashMode(boolean stop) {
		try {
			synchronized (Camera2Flash.this) {
				// stop forces the off branch whatever flashOn holds.
				boolean flash = false;
				if (flashOn && !stop) {
					flash = true;
				}
				if (flash) {
					// Each run takes a single step; the device and session callbacks post
					// flashUpdater again to continue.
					if (cameraDevice == null) {
						openCamera();
					} else if (captureSession == null) {
						createCaptureSession();
					} else {
						CaptureRequest.Builder request = cameraDevice
								.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
						request.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
						request.addTarget(previewSurface);
						captureRequest = request.build();
						// capture sends this one request on the session.
						captureSession.capture(captureRequest, null, backgroundHandler);
					}
				} else {
					// With the torch off and no session, there is nothing to send and no device is
					// opened.
					if (captureSession != null) {
						CaptureRequest.Builder request = cameraDevice
								.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
						request.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
						request.addTarget(previewSurface);
						captureRequest = request.build();
						captureSession.capture(captureRequest, null, backgroundHandler);
					}
				}
			}
		} catch (Exception e) {
			// Any failure here, including a failed open, shows the flash error toast.
			e.printStackTrace();
			 showError();
		}
	}

	/**
	 * Aborts and closes the session before closing the device, then drops queued handler work and
	 * quits the looper, and releases the surface last; a later scheduleFlashUpdate would start a
	 * new thread. A failure in abortCaptures is logged and closing goes on.
	 */
	public void releaseCamera() {
		if (captureSession != null) {
			try {
				captureSession.abortCaptures();
			} catch (Exception e) {
				e.printStackTrace();
			}
			captureSession.close();
			captureSession = null;
		}
		if (cameraDevice != null) {
			cameraDevice.close();
			cameraDevice = null;
		}
		if (backgroundHandler != null) {
			backgroundHandler.removeCallbacksAndMessages(null);
			backgroundHandler.getLooper().quitSafely();
			backgroundHandler = null;
		}
		captureRequest = null;
		if (previewSurface != null) {
			previewSurface.release();
			// The texture is released together with the surface because both are created together
			// in createCaptureSession.
			surfaceTexture.release();
		}
		previewSurface = null;
		surfaceTexture = null;
	}
}
