/*
 * Main activity of the camera. It sets up the full-screen window, loads settings, wires the shared
 * views in MainUi to touch and gesture listeners, and runs a license check in the paid build. It
 * keeps static handles (instance, appContext, restartIntent) that other classes and restartApp
 * rely on. Lifecycle callbacks stop the camera and save settings on pause, and on resume reload
 * settings, show crash and ad-choice prompts, rebuild effects and reattach the surface. Picking a
 * gallery image loads a downsampled bitmap into Picture and switches to picture mode. The back key
 * leaves picture mode or exits.
 */
package com.telrinex.coolcamera;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.telrinex.coolcamera.prefs.AppPreferences;

import telrinex.coolcamerafree.R;

import java.io.File;
import java.io.FileInputStream;

public class MainActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "coolcamera";

	/**
	 * Set at the start of onCreate. Picture uses it to send broadcasts.
	 */
	private static MainActivity instance;

	/**
	 * Assigned in onCreate and used by restartApp and by the dialogs built in onKeyUp and
	 * onResume. None of these work before onCreate runs.
	 */
	static Context appContext;

	private LicenseCheckerCallback licenseCheckerCallback;
	private LicenseChecker checker;

	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	public static float dp;

	/**
	 * Relaunches this activity with a copy of the starting intent. restartApp schedules it.
	 */
	public static PendingIntent restartIntent;

	public static boolean secondFinger = false;

	public static long lastSecondFingerTime = 0l;

	/**
	 * Touch thresholds scaled for the screen density, read once in onCreate for the touch
	 * listeners.
	 */
	static int touchSlop;

	static int minFlingVelocity;

	/**
	 * Shared handler created when the class loads, so it is available before any activity exists.
	 */
	public static Handler mHandler = new AnimationHandler();

	private View.OnTouchListener touchListener;
	GestureDetector gestureDetector;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public static MainActivity getInstance() {

		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "in onCreate");
		// Set first so that code running later during creation can reach this activity.
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// The screen density, such as 1.5; sizes in dp are multiplied by it.
		dp = getResources().getDisplayMetrics().density;

		setContentView(R.layout.main);

		// Settings must be loaded before MainUi builds its views, because the views may read them.
		AppPreferences.loadSettings(this);
		
		MainUi.initViews();

		GestureListener gestureListener = new GestureListener(this);

		gestureDetector = new GestureDetector(gestureListener);

		touchListener = new ZoomTouchListener(this);

		ViewConfiguration vc = ViewConfiguration.get(this);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		MainUi.cameraView.setOnClickListener(this);
		MainUi.cameraView.setOnTouchListener(touchListener);
		SoundManager.initSounds();
		// Stored before restartIntent and the license check below, which rely on it.
		appContext = this;
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		restartIntent = PendingIntent.getActivity(getBaseContext(), 0, new Intent(
				getIntent()), PendingIntent.FLAG_IMMUTABLE);
		AppPreferences.appStartTime = System.currentTimeMillis();
		// The license check runs only in the paid build. The result arrives asynchronously in
		// LicenseCheckCallback.
		if (!AppPreferences.isFreeVersion) {
			licenseCheckerCallback = new LicenseCheckCallback(this);
			checker = new LicenseChecker(
					this,
					new ServerManagedPolicy(
							this,
							new AESObfuscator(
									salt,
									getPackageName(),
									((TelephonyManager) appContext
											.getSystemService(Context.TELEPHONY_SERVICE))
											.getDeviceId())),
					"YOUR_BASE64_PUBLIC_KEY");
			checker.checkAccess(licenseCheckerCallback);
		}
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Decodes an image file downsampled by a power of two. The first pass reads only the bounds.
	 * The size is then halved while both sides are at least the picture size. Example with a
	 * 640x480 target: 2592x1944 becomes 1296x972 (scale 2), then 648x486 (scale 4), then 324x243
	 * (scale 8), and the file is decoded at 1/8 size. Any error returns null.
	 */
	static private Bitmap decodeSampledBitmap(File f) {
		Bitmap selBitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int scale = 1;
			int width = o.outWidth;
			int height = o.outHeight;
			while (width >= Picture.picture_width
					&& height >= Picture.picture_height) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			selBitmap = BitmapFactory.decodeStream(in,
					null, o2);
			in.close();

		} catch (Exception e) {

		}
		return selBitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult started");
		if (resultCode == RESULT_OK) {
			// SELECT_PICTURE is the request code for choosing an image from the gallery.
			if (requestCode == Picture.SELECT_PICTURE) {
				try {
					AppPreferences.loadSettings(this);
					// The new image opens in picture mode and needs the native side
					// re-initialised for its size.
					ViewBase.mode = ViewBase.MODE_PICTURE;
					CameraView.initialize = true;
					Uri selectedImageUri = data.getData();
					// The file path is looked up through the media store's data column. If the
					// cursor is null, the path stays null and the method returns with
					// selectedImagePath set to null.
					Cursor cursor = managedQuery(selectedImageUri, new String[] { MediaStore.Images.Media.DATA },
									null, null, null);
					String path = null;
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(columnIndex);
					}
					Picture.selectedImagePath = path;
					if(Picture.selectedImagePath == null){
						return;
					}
					// The previous bitmap is freed before decoding the new one. When there is no
					// previous bitmap, the resulting exception is ignored.
					try {
						Picture.selectedBitmap.recycle();
						Picture.selectedBitmap = null;
						System.gc();
					} catch (Exception e2) {
						// ignored
					}
					
					Picture.selectedBitmap = decodeSampledBitmap(new File(Picture.selectedImagePath));
					Picture.selectedBitmapRotationDegree = 0;
				} catch (Exception e) {
					// Any failure while loading the image resets settings and restarts the app.
					MainActivity.restartApp();
				}
			}
		}
		Log.v(TAG, "onActivityResult finished");
	}

	/**
	 * Resets all settings, schedules restartIntent 100 ms from now through the alarm service, and
	 * then ends the process with status 2. The restart runs in a new process.
	 */
	public static void restartApp() {
		AppPreferences.resetAllPrefs();
		AlarmManager mgr = (AlarmManager)appContext. getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+100 , restartIntent);
        System.exit(2);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Id 0 is the progress dialog. It is also stored in MainUi so other code can dismiss it.
		case 0:
			MainUi.progressDialog = new ProgressDialog(this);
			MainUi.progressDialog.setMessage("Processing. Please wait...");
			dialog = MainUi.progressDialog;
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "in onDestroy");
		super.onDestroy();
		try{
			// The checker exists only in the paid build. In the free build this call throws, and
			// the exception is swallowed.
			checker.onDestroy();
		} catch(Exception e){
			
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// In picture mode, Back returns to the camera instead of leaving. The preview restarts,
		// the view's buffers are rebuilt, and the preview buffer is handed back to the camera for
		// frame callbacks.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (ViewBase.mode == ViewBase.MODE_PICTURE) {
					ViewBase.mode = ViewBase.MODE_CAMERA;
					MainUi.restoreCameraMode();
					CameraView.initialize = true;
					
					CameraController.mCamera.startPreview();
					MainUi.cameraView.initializeBuffers();
					CameraController.mCamera.addCallbackBuffer(MainUi.cameraView.previewBuffer);
					return true;
				} else {
					// In camera mode the camera is stopped under the view's lock. The app then
					// exits directly, or first asks about more apps when that prompt is enabled.
					// Any exception makes the key unhandled (false).
					synchronized (MainUi.cameraView) {
						MainUi.cameraView.stopCamera();
						if (!AppPreferences.show_more_apps_dialog) {
							exitApp();
						} else {
							AlertDialog dia = new AlertDialog.Builder(appContext).create();
		                    dia.setTitle("More cool apps");
		                    dia.setMessage("Do you want more cool apps?");
		                    dia.setButton("Yes",new MoreAppsYesListener(this));
		                    dia.setButton2("Not now",new MainDialogClickListener(this));
		                    dia.setButton3("Never ask",new MoreAppsNeverAskListener(this));
		                    dia.setOnDismissListener(new MainDismissListener(this));
		                    dia.setIcon(R.drawable.icon);
		                    dia.show();
						}
					}
					return true;
				}
			} catch (Exception e) {
				
			}
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Walks the view tree depth-first. It detaches background drawable callbacks, then removes
	 * each group's children after visiting them.
	 */
	private void releaseViews(View v) {
	    try {
	        if (v.getBackground() != null) {
	            v.getBackground().setCallback(null);
	        }
	        if (v instanceof ViewGroup) {
	            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
	                releaseViews(((ViewGroup) v).getChildAt(i));
	            }
	            ((ViewGroup) v).removeAllViews();
	        }
	    }
	    catch(Exception e){
	        e.printStackTrace();
	    }
	 }
	
	/**
	 * Order matters. Settings are saved before the activity finishes and the process is killed,
	 * and the views are released on the way.
	 */
	final void exitApp() {
		AppPreferences.saveSettings();
		finish();
		releaseViews(findViewById(R.id.RootView));
		System.gc();
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "in onPause");
		// The camera is stopped and settings are saved every time the activity leaves the
		// foreground.
		MainUi.cameraView.stopCamera();
		AppPreferences.saveSettings();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "in onResume");
		AppPreferences.loadSettings(this);
		// markCrashed, called at the end of every resume, sets this flag. The prompt therefore
		// shows whenever the loaded settings still carry it from a previous run.
		if (AppPreferences.crashed) {
			AlertDialog dia = new AlertDialog.Builder(appContext).create();
            dia.setTitle("App crashed?");
            dia.setMessage("It seems that app crashed last time. It may be due to large picture size. We recommend that select the minimum picture size in settings.");
            dia.setButton("Ok, Open Settings",new OpenPreferencesListener(this));
            dia.setButton2("Not now",new DialogCancelListener(this));
            dia.setIcon(R.drawable.icon);
            dia.show();
		}
		if (AppPreferences.isFreeVersion) {
			// The ad-type choice is asked once and cannot be cancelled. The two buttons record
			// which kind of ad the free build shows.
			if (AppPreferences.isFreeVersion && !AppPreferences.ad_type_setted) {
				AlertDialog dia = new AlertDialog.Builder(appContext).create();
	            dia.setTitle("Select Ad type");
	            dia.setCancelable(false);
	            dia.setMessage("Please select which type of advertisement you want to see. \n1- Banner ad in app at top of the screen\n2- Ads in notification area out of app, up to 2 ads per day" );
	            dia.setButton("Banner Ad",new AdChoiceDeclineListener(this));
	            dia.setButton2("Notification Ad",new AirpushAcceptListener(this));
	            dia.setIcon(R.drawable.icon);
	            dia.show();
			}
			// The ad manager is created before the ad library is started and then handed to it.
			// Any errors from the ad calls are swallowed.
			AdManager.getInstance();
			com.tapjoy.p.a(instance, "YOUR_TAPJOY_APP_ID",
					"YOUR_TAPJOY_SECRET_KEY");
			AdManager manager = AdManager.getInstance();
			try{
				com.tapjoy.p.a();
				com.tapjoy.p.a(manager);
			}catch(Exception ex){
				
			}
		}

		EffectManager.initEffectList();

		// Effects are rebuilt and the camera surface reattached on every resume, since onPause
		// stopped the camera.
		MainUi.cameraView.attachSurface();
	
		if (ViewBase.mode == ViewBase.MODE_PICTURE) {
			MainUi.showPictureMode();
		}

		// The gallery button is enabled only after a picture has been saved in this process and
		// filePath has been set.
		if (Picture.filePath == null) {
			MainUi.disableView(MainUi.galleryBtn);
		} else {
			MainUi.enableView(MainUi.galleryBtn);
		}
		AppPreferences.markCrashed();

		super.onResume();

	}
	
}
