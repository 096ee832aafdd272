package com.evrotia.go.music.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import com.evrotia.go.music.R;
import com.evrotia.go.music.activity.FlashActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;

/**
 * The flashlight from the feature tips blinks the camera's torch and puts it out again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = FlashlightTest.TorchSession.class)
public class FlashlightTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        MusicHost.uninstall();
    }

    @Test
    public void flashlightBlinksTheTorchAndStops() throws Exception {
        File folder = temp.newFolder("Road Trip");
        StartFromLauncherTest.writeWav(new File(folder, "Morning Drive.wav"), 11, null, null);
        MusicHost.install(folder);
        Activity main = AppStart.fromLauncher();
        // The phone: a back camera with a flash, and the permissions granted at install.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.FLASHLIGHT);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", camera);

        Screens.openFromTips(main, 6);
        FlashActivity flash = Screens.openStarted(FlashActivity.class);
        // While it blinks the screen never rests, so the steps below only run the main looper.
        flash.findViewById(R.id.iv_btn).performClick();
        blinkUntil(() -> TorchSession.onCount > 0);
        blinkUntil(() -> TorchSession.lastMode == CameraMetadata.FLASH_MODE_OFF);

        // Off: the torch stays dark while several blinks would have passed.
        flash.findViewById(R.id.iv_btn).performClick();
        int onCount = TorchSession.onCount;
        long end = System.currentTimeMillis() + 600;
        blinkUntil(() -> System.currentTimeMillis() > end);
        assertEquals(CameraMetadata.FLASH_MODE_OFF, TorchSession.lastMode);
        assertEquals(onCount, TorchSession.onCount);
    }

    private static void blinkUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the torch did not follow");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The camera's capture session as a torch: it keeps the flash mode of the last request.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class TorchSession extends ShadowCameraCaptureSessionImpl {

        static volatile int lastMode = -1;
        static volatile int onCount;

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            Integer mode = request.get(CaptureRequest.FLASH_MODE);
            lastMode = mode == null ? -1 : mode;
            if (lastMode == CameraMetadata.FLASH_MODE_TORCH) {
                onCount++;
            }
            return 1;
        }
    }
}
