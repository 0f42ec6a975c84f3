/*
 * Saves and restores the app's camera, effect, ad and dialog state in the private preferences file
 * PREFS_NAME. That state lives in static fields of CameraController, EffectManager, Picture,
 * AdManager and this class, and the user settings from the default shared preferences are mirrored
 * into the same file. loadSettings must run first, because it is the only place that assigns
 * context, which every other method uses. saveSettings writes everything back and clears the crash
 * flag, markCrashed sets only that flag, and resetAllPrefs wipes both files and reloads, so every
 * field falls back to its default. Keys are built from the *_name constants, with a camera, effect
 * or size index appended.
 */
package com.telrinex.coolcamera.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telrinex.coolcamera.AdManager;
import com.telrinex.coolcamera.CameraController;
import com.telrinex.coolcamera.EffectManager;
import com.telrinex.coolcamera.Picture;

import telrinex.coolcamerafree.R;

public final class AppPreferences {

	/**
	 * File name passed to getSharedPreferences and setDefaultValues; settings-screen values are
	 * read from the default preferences file instead.
	 */
	public static String PREFS_NAME = "all prefs";

	/**
	 * Assigned only in loadSettings; saveSettings, markCrashed and resetAllPrefs dereference it,
	 * so calling them before any loadSettings throws NullPointerException.
	 */
	public static Context context;

	public static String sensitivity_name = "sensitivity";
	/**
	 * This key and the next eight are per camera: the camera index is appended, so camera 1's
	 * rotation is stored under "rotation_degree1".
	 */
	public static String rotation_degree_name = "rotation_degree";
	public static String rotation_mode_name = "rotation_mode";
	public static String currentSceneIndex_name = "currentSceneIndex";
	public static String currentColorEffect_name = "currentColorEffect";
	public static String currentFlashMode_name = "currentFlashMode";
	public static String currentWhiteBalance_name = "currentWhiteBalance";
	public static String currentPreviewSizeIndex_name = "currentPreviewSizeIndex";
	public static String currentPictureSizeIndex_name = "currentPictureSizeIndex";
	public static String orientation_name = "orientation";
	public static String cameraInitialized_name = "cameraInitialized";
	public static String filePath_name = "filePath";
	public static String currentCameraId_name = "currentCameraId";
	public static String numberOfCameras_name = "numberOfCameras";
	public static String enable_sound_name = "enable_sound";
	public static String capture_from_preview_name = "capture_from_preview";
	public static String current_effect_name = "current_effect";
	public static String params_name = "params";
	public static String use_auto_focus_name = "use_auto_focus";
	public static String show_hint_name = "show_hint";
	public static String disable_upgrade_to_pro_name = "disable_upgrade_to_pro";
	public static String save_pics_in_cool_camera_folder_name = "save_pics_in_cool_camera_folder";
	public static String show_pic_inside_name = "show_pic_inside";
	public static String picture_width_name = "picture_width";
	public static String picture_height_name = "picture_height";
	public static String mode_name = "mode";
	/**
	 * Size keys add "w" or "h" plus the index, e.g. "picture_sizesw0" and "picture_sizesh0", and
	 * "count" holds how many pairs exist.
	 */
	public static String picture_sizes_name = "picture_sizes";
	/**
	 * Stored as "unlocked_effectscount" plus one boolean per index, e.g. "unlocked_effects3".
	 */
	public static String unlocked_effects_name = "unlocked_effects";
	public static String points_name = "points";
	public static String show_ads_name = "show_ads";
	public static String rate_dialog_confirmed_name = "rate_dialog_confirmed";
	public static String show_hint_dialog_name = "show_hint_dialog";
	public static String show_rate_dialog_name = "show_rate_dialog";
	public static String crashed_name = "crashed";
	public static String suggest_dialog_state_name = "suggest_dialog_state";
	public static String ad_type_setted_name = "ad_type_setted";
	public static String ad_type_name = "ad_type";
	public static String show_more_apps_dialog_name = "show_more_apps_dialog";


	/**
	 * Decides which of the two market URLs loadSettings copies into app_market_url; before
	 * loadSettings runs, app_market_url stays empty.
	 */
	public static boolean isFreeVersion = true;
	public static String app_market_paid_url = "market://details?id=org.example.camera";
	public static String app_market_free_url = "market://details?id=org.example.camerafree";
	public static String app_market_url = "";

	/**
	 * After a load this is true only if markCrashed ran with no later saveSettings, since
	 * saveSettings stores false.
	 */
	public static boolean crashed = false;
	public static boolean changingSettings = false;
	/**
	 * These initial values hold until loadSettings; it reads the settings-screen flags with the
	 * same defaults.
	 */
	public static boolean enable_sound = true;
	public static boolean capture_from_preview = false;
	/**
	 * Stored under the literal key "firstRun" rather than a *_name constant, and it becomes false
	 * once any saveSettings has committed.
	 */
	public static boolean firstRun = true;
	public static boolean show_hint = true;
	public static boolean hide_suggest_dialogs = false;
	public static boolean save_pics_in_cool_camera_folder = false;
	public static boolean show_pic_inside_app = true;
	public static boolean show_more_apps_dialog = true;
	public static boolean show_hint_dialog = true;
	public static boolean show_rate_dialog = true;
	public static boolean ad_type_setted = false;
	public static boolean ad_type_is_airpush = true;


	public static long appStartTime = 0;

	public static void saveSettings() {
		Log.v("coolcamera", "saveSettings");
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Written on every save, so the next loadSettings reports firstRun false.
		editor.putBoolean("firstRun", false);

		// Bounded by the stored camera count, so each CameraController array needs at least
		// numberOfCameras entries; with zero cameras no per-camera keys are written.
		for (int i = 0; i < CameraController.numberOfCameras; i++) {
			editor.putInt(rotation_degree_name + i, CameraController.rotationDegrees[i]);
			editor.putInt(rotation_mode_name + i, CameraController.rotateMirrorMode[i]);
			editor.putInt(currentSceneIndex_name + i, CameraController.currentSceneIndex[i]);
			editor.putInt(currentColorEffect_name + i, CameraController.currentColorEffect[i]);
			editor.putInt(currentFlashMode_name + i, CameraController.currentFlashMode[i]);
			editor.putInt(currentWhiteBalance_name + i, CameraController.currentWhiteBalance[i]);
			editor.putInt(currentPreviewSizeIndex_name + i, CameraController.currentPreviewSizeIndex[i]);
			editor.putInt(currentPictureSizeIndex_name + i, CameraController.currentPictureSizeIndex[i]);
			editor.putInt(orientation_name + i, CameraController.orientation[i]);
			editor.putBoolean(cameraInitialized_name + i, CameraController.cameraInitialized[i]);
		}

		// Keys join the row and column with a space, e.g. row 2 column 5 becomes "params2 5".
		// Every row is walked with row 0's length.
		for (int i = 0; i < EffectManager.params.length; i++) {
			for (int j = 0; j < EffectManager.params[0].length; j++) {
				editor.putInt(params_name + i + " " + j, EffectManager.params[i][j]);
			}
		}

		editor.putBoolean(show_ads_name, EffectManager.showAds);
		editor.putBoolean(rate_dialog_confirmed_name, EffectManager.rateDialogConfirmed);

		// Stores AdManager's current total; loadSettings adds it back with addPoints.
		editor.putInt(points_name, AdManager.getInstance().getPoints());

		editor.putInt(unlocked_effects_name + "count", EffectManager.unlockedEffectsCount);
		for (int i = 0; i < EffectManager.unlockedEffects.length; i++) {
			editor.putBoolean(unlocked_effects_name + i, EffectManager.unlockedEffects[i]);
		}

		for (int i = 0; i < Picture.pictureWidths.length; i++) {
			editor.putInt(picture_sizes_name + "w" + i, Picture.pictureWidths[i]);
			editor.putInt(picture_sizes_name + "h" + i, Picture.pictureHeights[i]);
		}
		// Written even when there are no sizes, because loadSettings uses its presence to tell
		// this format from an older one.
		editor.putInt(picture_sizes_name + "count", Picture.pictureWidths.length);

		editor.putString(filePath_name, Picture.filePath);
		editor.putInt(currentCameraId_name, CameraController.currentCameraId);
		editor.putInt(numberOfCameras_name, CameraController.numberOfCameras);
		editor.putInt(current_effect_name, EffectManager.currentEffect);
		editor.putInt(picture_width_name, Picture.picture_width);
		editor.putInt(picture_height_name, Picture.picture_height);
		editor.putBoolean(show_more_apps_dialog_name, show_more_apps_dialog);
		editor.putBoolean(show_hint_dialog_name, show_hint_dialog);
		editor.putBoolean(show_rate_dialog_name, show_rate_dialog);
		editor.putBoolean(ad_type_setted_name, ad_type_setted);
		editor.putBoolean(ad_type_name, ad_type_is_airpush);
		editor.putInt(suggest_dialog_state_name, EffectManager.suggestDialogState);

		// The settings-screen values are first re-read into the static fields, so changes made on
		// that screen take effect here, and are then copied into PREFS_NAME.
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		enable_sound = defaultPrefs.getBoolean(enable_sound_name, true);
		capture_from_preview = defaultPrefs.getBoolean(capture_from_preview_name, false);
		hide_suggest_dialogs = defaultPrefs.getBoolean(disable_upgrade_to_pro_name, false);
		save_pics_in_cool_camera_folder = defaultPrefs.getBoolean(save_pics_in_cool_camera_folder_name, false);
		show_pic_inside_app = defaultPrefs.getBoolean(show_pic_inside_name, true);
		Picture.useAutoFocus = defaultPrefs.getBoolean(use_auto_focus_name, true);
		show_hint = defaultPrefs.getBoolean(show_hint_name, true);

		editor.putBoolean(enable_sound_name, enable_sound);
		editor.putBoolean(capture_from_preview_name, capture_from_preview);
		editor.putBoolean(disable_upgrade_to_pro_name, hide_suggest_dialogs);
		editor.putBoolean(save_pics_in_cool_camera_folder_name, save_pics_in_cool_camera_folder);
		editor.putBoolean(show_pic_inside_name, show_pic_inside_app);
		editor.putBoolean(use_auto_focus_name, Picture.useAutoFocus);
		editor.putBoolean(show_hint_name, show_hint);


		// Cleared on each normal save, undoing markCrashed.
		editor.putBoolean(crashed_name, false);
		// commit writes synchronously; its boolean success result is ignored.
		editor.commit();
	}

	public static void loadSettings(Context _context) {
		Log.v("coolcamera", "loadSettings");
		// Kept for the methods that take no Context.
		context = _context;
		if (isFreeVersion) {
			app_market_url = app_market_free_url;
		} else {
			app_market_url = app_market_paid_url;
		}

		SharedPreferences old_prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// Prefs without a stored picture size count are from an older format and are wiped
		boolean old_format = old_prefs.getInt(picture_sizes_name + "count", 12345678) == 12345678;
		if (old_format) {
			SharedPreferences.Editor editorOld = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			editorOld.clear();
			editorOld.commit();
		}

		// Copies the android:defaultValue entries of R.layout.preference into PREFS_NAME, not into
		// the default preferences. With readAgain false, Android applies them only if it has not
		// done so before.
		PreferenceManager.setDefaultValues(context, PREFS_NAME, Context.MODE_PRIVATE, R.layout.preference, false);

		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		Picture.filePath = prefs.getString(filePath_name, null);
		CameraController.currentCameraId = prefs.getInt(currentCameraId_name, 0);
		EffectManager.currentEffect = prefs.getInt(current_effect_name, 0);
		// Must be read before the per-camera loop below, which it bounds; the default 0 skips
		// every per-camera read.
		CameraController.numberOfCameras = prefs.getInt(numberOfCameras_name, 0);
		// With no stored size, the picture defaults to 640x480.
		Picture.picture_width = prefs.getInt(picture_width_name, 640);
		Picture.picture_height = prefs.getInt(picture_height_name, 480);

		for (int i = 0; i < CameraController.numberOfCameras; i++) {
			CameraController.rotationDegrees[i] = prefs.getInt(rotation_degree_name + i, 0);
			CameraController.rotateMirrorMode[i] = prefs.getInt(rotation_mode_name + i, 0);
			CameraController.currentSceneIndex[i] = prefs.getInt(currentSceneIndex_name + i, 0);
			CameraController.currentColorEffect[i] = prefs.getInt(currentColorEffect_name + i, 0);
			CameraController.currentFlashMode[i] = prefs.getInt(currentFlashMode_name + i, 0);
			CameraController.currentWhiteBalance[i] = prefs.getInt(currentWhiteBalance_name + i, 0);
			CameraController.currentPreviewSizeIndex[i] = prefs.getInt(currentPreviewSizeIndex_name + i, 0);
			CameraController.currentPictureSizeIndex[i] = prefs.getInt(currentPictureSizeIndex_name + i, 0);
			CameraController.orientation[i] = prefs.getInt(orientation_name + i, 0);
			CameraController.cameraInitialized[i] = prefs.getBoolean(cameraInitialized_name + i, false);
		}

		for (int i = 0; i < EffectManager.params.length; i++) {
			for (int j = 0; j < EffectManager.params[0].length; j++) {
				// Any parameter without a stored value starts at 50.
				EffectManager.params[i][j] = prefs.getInt(params_name + i + " " + j, 50);
			}
		}

		EffectManager.showAds = prefs.getBoolean(show_ads_name, true);
		EffectManager.rateDialogConfirmed = prefs.getBoolean(rate_dialog_confirmed_name, false);
		// The stored points are added to whatever AdManager already holds rather than replacing
		// it.
		AdManager.getInstance().addPoints(prefs.getInt(points_name, 0));

		EffectManager.unlockedEffectsCount = prefs.getInt(unlocked_effects_name + "count", 0);
		for (int i = 0; i < EffectManager.unlockedEffects.length; i++) {
			EffectManager.unlockedEffects[i] = prefs.getBoolean(unlocked_effects_name + i, false);
		}

		// Arrays are reallocated to the stored count, so a count of 0 after a wipe gives empty
		// arrays. A count of 3 reads indexes 0 to 2.
		int sizes_count = prefs.getInt(picture_sizes_name + "count", 0);
		Picture.pictureWidths = new int[sizes_count];
		Picture.pictureHeights = new int[sizes_count];
		for (int i = 0; i < sizes_count; i++) {
			Picture.pictureWidths[i] = prefs.getInt(picture_sizes_name + "w" + i, 0);
			Picture.pictureHeights[i] = prefs.getInt(picture_sizes_name + "h" + i, 0);
		}

		show_more_apps_dialog = prefs.getBoolean(show_more_apps_dialog_name, true);
		show_hint_dialog = prefs.getBoolean(show_hint_dialog_name, true);
		show_rate_dialog = prefs.getBoolean(show_rate_dialog_name, true);
		crashed = prefs.getBoolean(crashed_name, false);
		ad_type_setted = prefs.getBoolean(ad_type_setted_name, false);
		ad_type_is_airpush = prefs.getBoolean(ad_type_name, true);
		EffectManager.suggestDialogState = prefs.getInt(suggest_dialog_state_name, 0);

		// Settings-screen flags come from the default preferences, with the same defaults as the
		// field initializers.
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		enable_sound = defaultPrefs.getBoolean(enable_sound_name, true);
		capture_from_preview = defaultPrefs.getBoolean(capture_from_preview_name, false);
		hide_suggest_dialogs = defaultPrefs.getBoolean(disable_upgrade_to_pro_name, false);
		save_pics_in_cool_camera_folder = defaultPrefs.getBoolean(save_pics_in_cool_camera_folder_name, false);
		show_pic_inside_app = defaultPrefs.getBoolean(show_pic_inside_name, true);
		Picture.useAutoFocus = defaultPrefs.getBoolean(use_auto_focus_name, true);
		show_hint = defaultPrefs.getBoolean(show_hint_name, true);

		// After a wipe or on first install the key is absent, so firstRun is true.
		firstRun = prefs.getBoolean("firstRun", true);
	}

	/**
	 * Sets only the crash flag and commits at once, so the flag is on disk before the call
	 * returns.
	 */
	public static void markCrashed() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(crashed_name, true);
		editor.commit();
	}

	public static void resetAllPrefs() {
		Log.v("coolcamera", "resetAllPrefs");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor defaultEditor = prefs.edit();
		defaultEditor.clear();
		defaultEditor.commit();
		// Cleared second: an open settings screen copies every setting into PREFS_NAME when the
		// default preferences change.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();

		// Both files are empty now, so loadSettings clears PREFS_NAME again and every field takes
		// its getter default. numberOfCameras becomes 0 and the points added back are 0.
		loadSettings(context);
	}
}
