/*
 * Holds the main screen's widgets in static fields that other classes, such as EffectManager, read
 * and update directly. initViews must run once the activity layout is set: it builds the ad
 * banner, binds the views by id and attaches a listener to each control, and the other methods
 * rely on these fields being bound. The remaining methods switch the screen between camera and
 * picture modes by showing or hiding controls, swapping icons and enabling or disabling buttons.
 * Some of those icons depend on ViewBase.mode.
 */
package com.telrinex.coolcamera;

import android.app.ProgressDialog;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.telrinex.coolcamera.prefs.AppPreferences;

import telrinex.coolcamerafree.R;

/** Handles and initializes widgets and their events */
public final class MainUi {
	public static final String TAG = "coolcamera";
	public static CameraView cameraView;
	public static ImageView imageAnim;
	public static ProgressDialog progressDialog;
	public static TextView status, frameRate, filter, hint;
	/**
	 * Six bars and six labels match the six values per effect in EffectManager.params; index i of
	 * each pairs with parameter i of the current effect.
	 */
	public static SeekBar[] seekbar = new SeekBar[6];
	public static TextView[] paramTextbar = new TextView[6];
	public static VideoView fakeViewForCameraPreview;
	public static ImageButton sceneModeBtn, colorBtn, previewSizeBtn, pictureBtn, flashBtn, galleryBtn, whiteBtn, cameraBtn, rotateBtn, settingsBtn, chooseBtn;
	public static Toast toast;
	public static AdWhirlLayout adWhirlLayout;
	public static LinearLayout belowAdWhirl;
	public static int degree = 0;
	public static Matrix matrix = new Matrix();
	/**
	 * showingElements decides whether EffectManager.updateSeekbars changes the visibility of the
	 * bars and labels.
	 */
	public static boolean showingProgressDialog = false, showingElements = true;

	/**
	 * One listener instance serves all six seekbars.
	 */
	private static SeekBar.OnSeekBarChangeListener seekBarListener = new EffectSeekBarListener();
		
	
	public static void initViews() {
		belowAdWhirl = new LinearLayout(MainActivity.getInstance());
		// setupAds finds adLayout itself, so the activity's layout must already be set when this
		// runs.
		setupAds();
		cameraView = (CameraView) MainActivity.getInstance().findViewById(R.id.cameraView);
		status = (TextView) MainActivity.getInstance().findViewById(R.id.status);
		frameRate = (TextView) MainActivity.getInstance().findViewById(R.id.framerate);
		filter = (TextView) MainActivity.getInstance().findViewById(R.id.filter);
		fakeViewForCameraPreview = (VideoView) MainActivity.getInstance().findViewById(R.id.VideoView22);
		sceneModeBtn = (ImageButton) MainActivity.getInstance().findViewById(R.id.sceneModeBtn);
		colorBtn = (ImageButton) MainActivity.getInstance().findViewById(R.id.colorBtn);
		previewSizeBtn = (ImageButton) MainActivity.getInstance().findViewById(R.id.previewSizeBtn);
		cameraBtn = (ImageButton) MainActivity.getInstance().findViewById(R.id.cameraBtn);
		pictureBtn = (ImageButton) MainActivity.getInstance().findViewById(R.id.pictureBtn);
		rotateBtn = (ImageButton) MainActivity.getInstance().findViewById(R.id.rotateBtn);
		galleryBtn = (ImageButton) MainActivity.getInstance().findViewById(R.id.galleryBtn);
		flashBtn = (ImageButton) MainActivity.getInstance().findViewById(R.id.flashBtn);
		whiteBtn = (ImageButton) MainActivity.getInstance().findViewById(R.id.whiteBtn);
		settingsBtn = (ImageButton) MainActivity.getInstance().findViewById(R.id.settingsBtn);
		chooseBtn = (ImageButton) MainActivity.getInstance().findViewById(R.id.chooseBtn);
		hint = (TextView) MainActivity.getInstance().findViewById(R.id.hint);
		seekbar[0] = (SeekBar) MainActivity.getInstance().findViewById(R.id.seekbar1);
		seekbar[1] = (SeekBar) MainActivity.getInstance().findViewById(R.id.seekbar2);
		seekbar[2] = (SeekBar) MainActivity.getInstance().findViewById(R.id.seekbar3);
		seekbar[3] = (SeekBar) MainActivity.getInstance().findViewById(R.id.seekbar4);
		seekbar[4] = (SeekBar) MainActivity.getInstance().findViewById(R.id.seekbar5);
		seekbar[5] = (SeekBar) MainActivity.getInstance().findViewById(R.id.seekbar6);
		paramTextbar[0] = (TextView) MainActivity.getInstance().findViewById(R.id.textview1);
		paramTextbar[1] = (TextView) MainActivity.getInstance().findViewById(R.id.textview2);
		paramTextbar[2] = (TextView) MainActivity.getInstance().findViewById(R.id.textview3);
		paramTextbar[3] = (TextView) MainActivity.getInstance().findViewById(R.id.textview4);
		paramTextbar[4] = (TextView) MainActivity.getInstance().findViewById(R.id.textview5);
		paramTextbar[5] = (TextView) MainActivity.getInstance().findViewById(R.id.textview6);
		imageAnim = (ImageView) MainActivity.getInstance().findViewById(R.id.imageAnim);
		imageAnim.setImageMatrix(matrix);
		// Must follow the findViewById calls above, which fill the seekbar array.
		for (int i = 0; i < seekbar.length; i++) {
			seekbar[i].setOnSeekBarChangeListener(seekBarListener);
		}

		sceneModeBtn.setOnClickListener(new ModeToggleListener());
		sceneModeBtn.setOnLongClickListener(new SceneModeLongClickListener());
		colorBtn.setOnClickListener(new ColorClickListener());
		colorBtn.setOnLongClickListener(new ColorEffectLongClickListener());
		previewSizeBtn.setOnClickListener(new PreviewSizeClickListener());
		cameraBtn.setOnClickListener(new ApplyEffectListener());
		pictureBtn.setOnClickListener(new SaveImageListener());
		pictureBtn.setOnLongClickListener(new SaveAllListener());
		rotateBtn.setOnClickListener(new RotateButtonListener());
		galleryBtn.setOnClickListener(new ViewPictureListener());
		whiteBtn.setOnClickListener(new WhiteClickListener());
		whiteBtn.setOnLongClickListener(new WhiteBalanceLongClickListener());
		flashBtn.setOnClickListener(new FlashClickListener());
		flashBtn.setOnLongClickListener(new FlashModeLongClickListener());
		settingsBtn.setOnClickListener(new SettingsClickListener());
		chooseBtn.setOnClickListener(new PickImageListener());
		// Tapping the effect label steps to the next effect.
		filter.setOnClickListener(new FilterClickListener());
	}
	
	/** Shows a small message on the screen
	 * @param msg Message to show */
	public static void showToast(String msg) {
		// The Toast is built once, on first use; later calls cancel the one on screen and reuse it
		// with the new text, so each message replaces the last.
		if(toast == null) {
			toast = Toast.makeText(MainActivity.getInstance(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast.setText(msg);
		}
		toast.show();
    }	
	
	public static void setControlsVisible(boolean visible) {
		// Hidden controls use GONE, which also frees their layout space.
		int control = visible ? View.VISIBLE : View.GONE;
		cameraBtn.setVisibility(control);
		colorBtn.setVisibility(control);
		filter.setVisibility(control);
		pictureBtn.setVisibility(control);
		previewSizeBtn.setVisibility(control);
		sceneModeBtn.setVisibility(control);
		for (int i = 0; i < seekbar.length; i++) {
			// Only bars used by the current effect are touched; the others keep the INVISIBLE
			// state from updateSeekbars, so showing controls never reveals unused bars. E.g.
			// Tunnel shows bar 0 only.
			if (i < EffectManager.paramsName[EffectManager.currentEffect].length) {
				seekbar[i].setVisibility(control);
				paramTextbar[i].setVisibility(control);
			}
		}
		rotateBtn.setVisibility(control);
		whiteBtn.setVisibility(control);
		flashBtn.setVisibility(control);
		settingsBtn.setVisibility(control);
		galleryBtn.setVisibility(control);
		chooseBtn.setVisibility(control);
		// The hint is hidden whether controls are shown or hidden.
		hint.setVisibility(View.GONE);
		// Redraws the camera view after the overlay controls change.
		cameraView.invalidate();
	}
	
	public static void showPictureMode() {
		// In picture mode the same buttons take new roles, marked by the save, apply, undo and
		// share icons.
		pictureBtn.setImageResource(R.drawable.save);
		cameraBtn.setImageResource(R.drawable.apply);
		sceneModeBtn.setImageResource(R.drawable.undo);
		colorBtn.setImageResource(R.drawable.share);
		// enableView picks the scene button's icon from ViewBase.mode, so the undo icon set above
		// stays only if the mode is not MODE_CAMERA at this point.
		enableView(sceneModeBtn);
		// White balance, flash and preview size can't be used in picture mode and get their
		// disabled icons.
		disableView(whiteBtn);
		disableView(flashBtn);
		disableView(previewSizeBtn);
		status.setVisibility(View.INVISIBLE);
	}
	
	/** Restore all controls for camera mode */
	public static void restoreCameraMode() {
		// Icons return to their camera-mode set before the controls are shown again.
		MainUi.pictureBtn.setImageResource(R.drawable.camera);
		MainUi.cameraBtn.setImageResource(R.drawable.camera_change);
		MainUi.sceneModeBtn.setImageResource(R.drawable.scene);
		MainUi.colorBtn.setImageResource(R.drawable.color);
		// setControlsVisible also hides the hint, whatever effect is current.
		setControlsVisible(true);
		enableView(whiteBtn);
		enableView(flashBtn);
		enableView(previewSizeBtn);
		// Any exception from the camera updates is logged. The icon and visibility changes above
		// are already applied at that point.
		try {
			CameraController.updateColorEffects();
			CameraController.updateSceneModes();
			CameraController.updateFlashModes();
			CameraController.updateWhiteBalance();
			// Preview sizes are worked out again from the camera view's current surface size.
			CameraController.setAvailablePreviewSizes(MainUi.cameraView.getSurfaceWidth(), MainUi.cameraView.getSurfaceHeight());
			CameraController.updatePictureSizes();
		} catch (Exception e) { Log.e("coolcamera", "Updating the camera lists failed", e); }
	}
	
	/** Set ad services */
	public static void setupAds() {
		// Banner ads are set up only when ads are not hidden and an ad type has been chosen and it is not airpush.
		if (EffectManager.showAds && AppPreferences.ad_type_setted && !AppPreferences.ad_type_is_airpush) {
			AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);
	        //Set targeting parameters
			AdWhirlTargeting.setKeywords("camera photo effect fun");
			AdWhirlTargeting.setTestMode(false);
	        adWhirlLayout = new AdWhirlLayout(MainActivity.getInstance(), "YOUR_ADWHIRL_SDK_KEY");
	
	        RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        float density = MainActivity.getInstance().getResources().getDisplayMetrics().density; 
	        adWhirlLayout.setAdWhirlInterface(new AdLoader(adWhirlLayout, MainActivity.getInstance()));
	        // The banner is capped at 320 by 52 scaled by screen density; e.g. at density 2 that
	        // is 640 by 104 pixels.
	        adWhirlLayout.setMaxWidth((int)(320 * density)); 
	        adWhirlLayout.setMaxHeight((int)(52 * density)); 
            adWhirlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            LinearLayout adlayout = (LinearLayout)MainActivity.getInstance().findViewById(R.id.adLayout);
            // The banner is centred horizontally and appended to the adLayout container from the
            // activity layout.
            adlayout.addView(adWhirlLayout, adWhirlLayoutParams);
            adlayout.invalidate();
		}
	}
	
	/**
	 * Every view loses clicks and enabled state and gets the disabled background. Only the listed
	 * buttons also get a disabled icon; others, such as pictureBtn, keep theirs. Buttons are
	 * matched against the static fields, so initViews must have bound them.
	 */
	public static void disableView(View view) {
		view.setClickable(false);
		view.setEnabled(false);
		view.setBackgroundResource(R.drawable.button_dis);
		if (view.equals(sceneModeBtn)) 	{
			// In camera mode the scene button shows the disabled scene icon; in picture mode it keeps
			// the undo icon.
			if (ViewBase.mode == ViewBase.MODE_CAMERA)
				sceneModeBtn.setImageResource(R.drawable.scene_dis);
			else
				sceneModeBtn.setImageResource(R.drawable.undo);
		}
		else if (view.equals(colorBtn))
			colorBtn.setImageResource(R.drawable.color_dis);
		else if (view.equals(previewSizeBtn))
			previewSizeBtn.setImageResource(R.drawable.preview_dis);
		else if (view.equals(whiteBtn))
			whiteBtn.setImageResource(R.drawable.light_dis);
		else if (view.equals(flashBtn))
			flashBtn.setImageResource(R.drawable.flash_dis);
		else if (view.equals(cameraBtn))
			cameraBtn.setImageResource(R.drawable.camera_change_dis);
		else if (view.equals(galleryBtn))
			galleryBtn.setImageResource(R.drawable.show_dis);
	}

	/**
	 * Reverses disableView. The scene button again depends on the mode: scene icon in camera mode, undo
	 * icon otherwise.
	 */
	public static void enableView(View view) {
		// Views outside the list only get back clicks, the enabled state and the normal
		// background.
		view.setClickable(true);
		view.setEnabled(true);
		view.setBackgroundResource(R.drawable.button);
		if (view.equals(sceneModeBtn)) 	{
			if (ViewBase.mode == ViewBase.MODE_CAMERA)
				sceneModeBtn.setImageResource(R.drawable.scene);
			else
				sceneModeBtn.setImageResource(R.drawable.undo);	
		}
		else if (view.equals(colorBtn))
			colorBtn.setImageResource(R.drawable.color);
		else if (view.equals(previewSizeBtn))
			previewSizeBtn.setImageResource(R.drawable.preview);
		else if (view.equals(whiteBtn))
			whiteBtn.setImageResource(R.drawable.light);
		else if (view.equals(flashBtn))
			flashBtn.setImageResource(R.drawable.flash);
		else if (view.equals(cameraBtn))
			cameraBtn.setImageResource(R.drawable.camera_change);
		else if (view.equals(galleryBtn))
			galleryBtn.setImageResource(R.drawable.show);
	}
}
