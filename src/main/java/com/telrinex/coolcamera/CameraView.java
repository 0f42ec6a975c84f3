/*
 * Turns camera preview frames and still bitmaps into effect-processed bitmaps using a native
 * library. processBytes handles raw preview byte frames and processBitmap handles ARGB bitmaps.
 * Both re-initialise the native side whenever the frame size changes or the shared static
 * initialize flag is set. The current effect index and its six parameters are always read from
 * EffectManager at call time.
 */
package com.telrinex.coolcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;

class CameraView extends ViewBase {

	/**
	 * Shared flag that forces the next processing call to re-initialise the native side.
	 * MainActivity and Picture set it. Only processBytes clears it, so processBitmap keeps
	 * re-initialising until a preview frame has run.
	 */
	public static boolean initialize = false;
	
	public native void NativeInitialize(int dataType, int w, int h);

	public native void NativeProcessFrame(int index, byte[] data,
			int[] outPixels, int param1, int param2, int param3, int param4,
			int param5, int param6);
	
	// Loads the native_process_frame library when the class is loaded.
	static {
		try {
			Log.i("coolcamera", "Trying to load native_process_frame");
			System.loadLibrary("native_process_frame");

		} catch (UnsatisfiedLinkError ule) {
			Log.e("TAG", "WARNING: Could not load native_process_frame");
		}
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Size the native side was last initialised for; a different size triggers re-initialisation
	 * and new buffers.
	 */
	private int cachedWidth = 0;
	private int cachedHeight = 0;
	private int[] pixels;
	private byte yuvBuffer[];

	@Override
	protected final Bitmap processBitmap(Bitmap sourceBitmap, int width, int height) {
		try{
			// Taking a picture also forces re-initialisation, because still images usually differ
			// in size from preview frames.
			if(width != cachedWidth || height != cachedHeight ||  Picture.takingPicture || initialize) {
				Log.v(MainActivity.TAG, "Initialize");
				frameWidth = width;
				frameHeight = height;
				NativeInitialize(1, width, height);
				cachedWidth = width;
				cachedHeight = height;
				Log.v(MainActivity.TAG, "width: " + width + " height: " + height);
				pixels = null;
				yuvBuffer = null;
				System.gc();
				pixels = new int[width * height];
				// Sized for a 4:2:0 YUV frame, one and a half bytes per pixel. For example,
				// 640x480 gives (240 + 480) * 640 = 460800 bytes.
				yuvBuffer = new byte[(height / 2 + height) * width];
				System.gc();
	
			}
			Log.v(MainActivity.TAG, "getpixels");
			// The pixels are copied out before the source is recycled. Callers must not use the
			// bitmap they pass in after this call.
			sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			sourceBitmap.recycle();
			System.gc();
			Log.v(MainActivity.TAG, "NativeProcessFrame");
			Log.v(MainActivity.TAG, width + " " + height + " " + frameWidth + " " + frameHeight);
			Log.v(MainActivity.TAG,pixels.length+"");
			NativeProcessFrame(EffectManager.currentEffect, yuvBuffer, pixels, EffectManager.params[EffectManager.currentEffect][0],EffectManager.params[EffectManager.currentEffect][1],EffectManager.params[EffectManager.currentEffect][2],EffectManager.params[EffectManager.currentEffect][3],EffectManager.params[EffectManager.currentEffect][4],EffectManager.params[EffectManager.currentEffect][5]);
			Log.v(MainActivity.TAG,pixels.length+"");
			Log.v(MainActivity.TAG, "createBitmap");
		} catch(Exception | OutOfMemoryError e){
			System.gc();
			MainUi.showToast("Insufficient memory, please set a smaller picture size in settings.");
		}
		// A new bitmap is built from the processed pixel array, so that array can be reused for
		// the next call.
		return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
	}

	
	@Override
	protected final Bitmap processBytes(byte[] yuvBuffer, int width, int height) {
		// This is the preview path, where the camera supplies the byte frame. Only the output
		// pixel array needs allocating here.
		if(width != cachedWidth || height != cachedHeight || initialize) {
			NativeInitialize(0, width, height);
			initialize = false;

			cachedWidth = width;
			cachedHeight = height;

			this.pixels = new int[width * height];
			System.gc();
		}
		NativeProcessFrame(EffectManager.currentEffect, yuvBuffer, pixels,
				EffectManager.params[EffectManager.currentEffect][0],
				EffectManager.params[EffectManager.currentEffect][1],
				EffectManager.params[EffectManager.currentEffect][2],
				EffectManager.params[EffectManager.currentEffect][3],
				EffectManager.params[EffectManager.currentEffect][4],
				EffectManager.params[EffectManager.currentEffect][5]);
		return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);

	}
	
	/** Draws the picture again with the current effect. */
	public final void refreshImage() {
		// The image is not drawn directly. The next frame handled by the base class's frame loop
		// is drawn with the current effect.
		waitForFrame();
	}

	/** Draws the picture again after its size changed, as on rotation. */
	public final void redrawPicture() {
		// Setting the flag first makes that next frame re-initialise the native side for the new
		// size.
		initialize = true;
		refreshImage();
	}

	@Override
	public void run(){
		super.run();
	}
}
