/*
 * Robolectric shadow of android.hardware.Camera for the app's tests. Its first getParameters call
 * adds supported modes, zoom settings and four picture sizes to the parameters from ShadowCamera.
 * takePicture reads the chosen size back through getParameters and delivers a real JPEG of a test
 * picture that size. The static busy flag is shared by every shadowed camera and makes both
 * takePicture and autoFocus throw.
 */
package com.telrinex.coolcamera;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/** The test device's camera: scene, colour, flash and white balance lists, and real JPEG shots. */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

	/**
	 * Guards the one-time setup, so later getParameters calls do not write the lists, the zoom of
	 * 0 or the sizes again.
	 */
	private boolean configured;

	/** Set by a test: the camera is busy, so focusing and shooting fail as on a device. */
	static boolean busy;

	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = super.getParameters();
		if (!configured) {
			configured = true;
			parameters.set("scene-mode-values", "auto,night,sports");
			parameters.set("effect-values", "none,mono,sepia");
			parameters.set("flash-mode-values", "off,on,auto");
			parameters.set("whitebalance-values", "auto,daylight,cloudy");
			parameters.set("max-zoom", "30");
			parameters.set("zoom", "0");
			parameters.set("zoom-supported", "true");
			parameters.set("picture-size-values", "320x240,640x480,800x600,1280x960");
		}
		return parameters;
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		// Checked first, so a busy camera calls no callback at all.
		if (busy) throw new RuntimeException("takePicture failed");
		Camera.Size size = getParameters().getPictureSize();
		// With no picture size set the shot is 640×480; otherwise it uses the app's choice, so
		// 800×600 gives an 800×600 picture.
		Bitmap shot = size == null ? AppTest.testPicture(640, 480) : AppTest.testPicture(size.width, size.height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
		// The shutter callback fires before the JPEG one. The raw callback is never called, and
		// the JPEG callback gets a null camera, so jpeg must not be null.
		if (shutter != null) shutter.onShutter();
		jpeg.onPictureTaken(out.toByteArray(), null);
	}

	@Implementation
	@Override
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		if (busy) throw new RuntimeException("autoFocus failed");
		// Only when not busy does ShadowCamera keep the callback, which a test then fires with
		// invokeAutoFocusCallback.
		super.autoFocus(callback);
	}
}
