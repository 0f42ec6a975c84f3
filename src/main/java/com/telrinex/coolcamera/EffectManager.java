/*
 * Keeps the current effect index and per-effect parameter values in static state shared with
 * MainUi, and moves between effects. nextEffect, previousEffect and setEffect lock on
 * MainUi.cameraView, skip effects that isEffectLocked reports as locked in the free version, and
 * end in applyEffect, which updates the label, seekbars, hint and picture. Along the way it shows
 * the locked-effect, free-version and rate prompts, depending on support points and preference
 * flags. initEffectList must run after MainUi.initViews and before showEffectMenu, which reads the
 * adapter it builds.
 */
package com.telrinex.coolcamera;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.telrinex.coolcamera.prefs.AppPreferences;

import telrinex.coolcamerafree.R;

/** Manages effects:
 * Creates effect lists. Handles effect changes and updates UI depending on effect parameters
 * */
public final class EffectManager {
	/**
	 * The array index is the effect id used by currentEffect, params, paramsName, items and
	 * unlockedEffects, so all of these must keep the same order and length (27).
	 */
	public static String[] effects = { "Normal", "Color Sketch 1", "Color Sketch 2", "B&W Sketch 1", "B&W Sketch 2", "Blur", "Sharpen", "Reflection", "Horizontal Mirror", "Vertical Mirror",
		    "Popeye", "Cup", "Fox", "Bulge", "Tunnel", "Pinch", "Mysterious", "Dupe", "Butternut Squash", "Vertical Stretch", "Horizontal Stretch", "Random pixels", "Wave", "Pixelated",
		    "Hue-Saturation", "Red-Green-Blue", "Contrast-Brightness" };
	/**
	 * Matched by name against effects; the other 9 of the 27 effects count as locked in the free
	 * version until unlocked.
	 */
	private static String[] freeEffectNames = { "Normal", "Color Sketch 1", "B&W Sketch 1", "Blur", "Reflection", "Horizontal Mirror", "Vertical Mirror","Popeye", "Bulge", "Tunnel", "Pinch", "Dupe", "Vertical Stretch", "Random pixels", "Wave", "Pixelated", "Red-Green-Blue", "Contrast-Brightness" };
	/**
	 * A true entry makes isEffectLocked treat that effect as open in the free version.
	 */
	public static boolean[] unlockedEffects = new boolean[effects.length];
	/**
	 * Each unlocked effect takes 10 points off the balance the dialogs show and test.
	 */
	public static int unlockedEffectsCount = 0;
	/**
	 * 0 until the more-effects hint has been shown, then 1, which switches showFreeVersionDialog
	 * to the ad-removal offer.
	 */
	public static int suggestDialogState = 0;
	/**
	 * Counts applyEffect calls; the rate prompt is considered only once this passes 20.
	 */
	private static int effectChangeCount = 0;
	private static int rateDialogCount = 0;
	public static boolean rateDialogConfirmed = false;
	/**
	 * When false, 100 points come off the shown balance and the free-version offer is skipped.
	 */
	public static boolean showAds = true;
	
	/** What parameters should be shown for every effect */
	public static String[][] paramsName = {
	    {},
	    { "blur", "lines", "contrast", "colors" },
	    { "blur", "lines", "contrast", "colors", "noise" },
	    { "blur", "lines", "black", "noise" },
	    { "blur", "lines", "black" },
	    { "level" },
	    { "level" },
	    { "level" },
	    { "width" },
	    { "width" },
	    { "level" },
	    { "level" },
	    { "level" },
	    { "level", "radius", "x", "y" },
	    { "radius" },
	    { "level", "radius", "x", "y" },
	    { "level" },
	    { "level" },
	    { "level" },
	    { "level", "radius", "position" },
	    { "level", "radius", "position" },
	    { "level" },
	    { "x", "y" },
	    { "level" },
	    { "light", "saturation", "hue" },
        { "blue", "green", "red" },
        { "brightness", "contrast" } };
	
	public static int[] effectParams = {0, 1, 2};
	/**
	 * One row of 6 values per effect, one value per seekbar; updateSeekbars reads
	 * params[currentEffect][i] for each of the six bars.
	 */
	public static int[][] params = new int[effects.length][6];
	public static int currentEffect = 0;
	public static LabeledValue[] items = new LabeledValue[effects.length];
	public static ListAdapter adapter;

	/** Goes to next effect */
	public static void nextEffect() {
		// MainUi.initViews must have set cameraView before this lock is taken; the recursive call
		// below re-enters the same lock.
		synchronized (MainUi.cameraView) {
			// Wrapping from the last effect back to the first triggers the free-version prompt.
			if (AppPreferences.isFreeVersion && currentEffect == effects.length - 1) {
				showFreeVersionDialog();
			}
			// Example: from 26, 27 % 27 gives 0.
			currentEffect++;
			currentEffect %= effects.length;

			// Recurses forward to the next open effect; effect 0 is in freeEffectNames, so the
			// search stops at 0 at the latest.
			if (isEffectLocked()) {
				nextEffect();
			} else {
				SoundManager.playSound(SoundManager.NEXT);
				applyEffect();
			}
		}
	}

	/**
	 * Selects the effect at position where; if it is locked, the locked-effect dialog may appear
	 * and nextEffect then moves on to the following open effect.
	 */
	public static void setEffect(int where) {
		synchronized (MainUi.cameraView) {
			currentEffect = where;
			if (isEffectLocked()) {
				if (!AppPreferences.hide_suggest_dialogs) {
					int selectedPos = currentEffect;
					AlertDialog alertDialog;
					alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
					alertDialog.setTitle("Locked effect!");
					// Shown balance is points minus 10 per unlocked effect minus 100 once ads are
					// hidden; e.g. 150 points, 3 unlocks, ads hidden: 150 - 30 - 100 = 20.
					alertDialog.setMessage("This effect is locked. You can:\n1- Buy unlimited ad-free version.\n2- Unlock each effect by 10 support points.\nYour Support Points: " + (AdManager.getInstance().points - unlockedEffectsCount * 10 - (showAds ?  0 : 100)));
					alertDialog.setButton("Buy unlimited", new BuyUnlimitedListener());
					alertDialog.setButton2("No, thanks", new CancelPromptListener());
					// With at least 10 points left (20 in the example) the third button unlocks
					// this effect; otherwise it offers to earn points.
					if (AdManager.getInstance().points - unlockedEffectsCount * 10 - (showAds ?  0 : 100) >= 10) {
						alertDialog.setButton3("Unlock effect", new UnlockEffectListener(selectedPos));
					} else {
						alertDialog.setButton3("Earn Support points", new OfferPromptListener());
					}
					alertDialog.setIcon(R.drawable.icon);
					alertDialog.show();
				}
				// show() returns at once, so this runs while the dialog is still open, and the
				// view never stays on a locked effect.
				nextEffect();
			} else {
				applyEffect();
			}
		}
	}

	public static void previousEffect() {
		synchronized (MainUi.cameraView) {
			if (AppPreferences.isFreeVersion && currentEffect == 0) {
				showFreeVersionDialog();
			}
			currentEffect--;
			// Adding the length keeps the index non-negative, since Java's % keeps the dividend's
			// sign: from 0, -1 + 27 = 26, and 26 % 27 = 26.
			currentEffect += effects.length;
			currentEffect %= effects.length;

			// Recurses backward until an open effect is found, at the latest effect 0.
			if (isEffectLocked()) {
				previousEffect();
			} else {
				SoundManager.playSound(SoundManager.PREVIOUS);
				applyEffect();
			}
		}
	}

	/** Sets texts, icons, shows or hides seekbars depending on the effect */
	public static void initEffectList() {
		// The stored effect is applied before items are filled; applyEffect doesn't use items,
		// only the adapter built at the end does.
		updateSeekbars();
		setEffect(currentEffect);
		for (int i = 0; i < effects.length; i++) {
			// Every entry starts with the system star icon, and the lines below then give all 27
			// entries their own icon.
			items[i] = new LabeledValue(effects[i], android.R.drawable.btn_star);
		}
        items[0].value = R.drawable.i0;
        items[1].value = R.drawable.i1;
        items[2].value = R.drawable.i2;
        items[3].value = R.drawable.i3;
        items[4].value = R.drawable.i4;
        items[5].value = R.drawable.i5;
        items[6].value = R.drawable.i6;
        items[7].value = R.drawable.i7;
        items[8].value = R.drawable.i8;
        items[9].value = R.drawable.i9;
        items[10].value = R.drawable.i10;
        items[11].value = R.drawable.i11;
        items[12].value = R.drawable.i12;
        items[13].value = R.drawable.i13;
        items[14].value = R.drawable.i14;
        items[15].value = R.drawable.i15;
        items[16].value = R.drawable.i16;
        items[17].value = R.drawable.i17;
        items[18].value = R.drawable.i18;
        items[19].value = R.drawable.i19;
        items[20].value = R.drawable.i20;
        items[21].value = R.drawable.i21;
        items[22].value = R.drawable.i22;
        items[23].value = R.drawable.i23;
        items[24].value = R.drawable.i24;
        items[25].value = R.drawable.i25;
        items[26].value = R.drawable.i26;
		adapter = new ItemArrayAdapter(MainActivity.getInstance(), items);
	}
	
	/** Shows the effect selection menu */
	public static void showEffectMenu() {
		// Cleared again by EffectChoiceListener when an effect is picked.
		AppPreferences.changingSettings = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
		builder.setTitle("Effects");
		// The list opens with the current effect checked; the picked position goes to setEffect,
		// so a locked pick ends on the next open effect.
		builder.setSingleChoiceItems(adapter, currentEffect, new EffectChoiceListener());
		AlertDialog effect_alert = builder.show();
		// Width is 480 scaled by MainActivity.dp; height wraps the list.
		effect_alert.getWindow().setLayout((int) (480 * MainActivity.dp), ViewGroup.LayoutParams.WRAP_CONTENT);
		effect_alert.setOnDismissListener(new EffectMenuDismissListener());
	}

	/**
	 * Common end point of every effect change: label, seekbars, picture refresh, hint, then the
	 * rate prompt counter.
	 */
	private static void applyEffect() {
		MainUi.filter.setText(EffectManager.effects[EffectManager.currentEffect]);
		Picture.showOriginal = false;
		updateSeekbars();
		// The camera view is refreshed here only in picture mode.
		if(ViewBase.mode == ViewBase.MODE_PICTURE) MainUi.cameraView.refreshImage();
		// The hint shows only on effect 0, and only when show_hint is set.
		if(EffectManager.currentEffect == 0 && AppPreferences.show_hint) {
			MainUi.hint.setVisibility(View.VISIBLE);
		} else {
			MainUi.hint.setVisibility(View.GONE);
		}
		effectChangeCount++;
		// From the 21st applied change on, the prompt is tried on every change; rateDialogCount
		// alternates between 0 and 1 on each pass.
		if (effectChangeCount > 20) {
			if(!AppPreferences.hide_suggest_dialogs && !rateDialogConfirmed && AppPreferences.show_rate_dialog) {
				if (rateDialogCount == 1 || rateDialogCount == 0) {
					AlertDialog alertDialog2;
					alertDialog2 = new AlertDialog.Builder(MainActivity.getInstance()).create();
					alertDialog2.setTitle("Support us");
					alertDialog2.setMessage("Please support us by rating this app on market.");
					alertDialog2.setButton("OK, Open Market", new RateMarketClickListener());
					alertDialog2.setButton2("Not now", new RateCancelListener());
					alertDialog2.setIcon(R.drawable.icon);
					alertDialog2.show();
				}
				rateDialogCount = (rateDialogCount + 1) % 2;
			}
		}
	}
		
	/**
	 * Outside the free version nothing is locked. Inside it, an effect is open if unlockedEffects
	 * marks it or its name is in freeEffectNames; e.g. Sharpen (6) stays locked until unlocked,
	 * while Blur (5) is always open.
	 */
	private static boolean isEffectLocked() {
			boolean locked = false;
			if (AppPreferences.isFreeVersion) {
				locked = true;
				if (unlockedEffects[currentEffect] == false) {
					for (int j = 0; j < freeEffectNames.length; ++j) {
						if (effects[currentEffect].equals(freeEffectNames[j])) {
							locked = false;
							break;
						}
					}
				} else {
					locked = false;
				}
			}
			return locked;
	}
	
	
	private static void showFreeVersionDialog() {
		// Nothing shows until the rate prompt has been confirmed and suggestion dialogs are
		// allowed.
		if (!AppPreferences.hide_suggest_dialogs && rateDialogConfirmed) {
			if (suggestDialogState == 1) {
				AlertDialog alertDialog;
				if(EffectManager.showAds) {
					alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
					alertDialog.setTitle("Free version");
					alertDialog.setMessage("Do you want to get rid of all ads forever and have more effects? You can:\n1- Buy unlimited ad-free version with more effects.\n2- Spend 100 support points to remove banner ads.\nYour Support Points: " + (AdManager.getInstance().points - unlockedEffectsCount * 10 - (showAds ?  0 : 100)) + "\nYou can disable this suggestion dialog in settings.");
					alertDialog.setButton("Buy unlimited", new BuyUnlimitedFreeListener());
					alertDialog.setButton2("No, thanks", new CancelAlertListener());
					// Within this branch showAds is true, so the balance is points minus 10 per
					// unlock; e.g. 130 points and 2 unlocks give 110, enough for Hide ads.
					if (AdManager.getInstance().points - unlockedEffectsCount * 10 - (showAds ?  0 : 100) >= 100) {
						alertDialog.setButton3("Hide ads", new DisableAdsListener());
					} else {
						alertDialog.setButton3("Earn Support points", new OfferDialogListener());
					}
					alertDialog.setIcon(R.drawable.icon);
					alertDialog.show();
				}
			} else if (suggestDialogState == 0) {
				// Shown once, while fewer than 9 locked effects have been unlocked; it then clears
				// show_hint_dialog and moves to state 1.
				if (unlockedEffectsCount < effects.length - freeEffectNames.length && AppPreferences.show_hint_dialog) {
					final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
					alertDialog.setTitle("Want more effects?");
					alertDialog.setMessage("If you want more cool effects, hold your finger on screen and select an effect from the appeared menu.");
					alertDialog.setButton("OK", new CancelDialogListener());
					alertDialog.setIcon(R.drawable.icon);
					alertDialog.show();
					AppPreferences.show_hint_dialog = false;
					suggestDialogState = 1;
				}
			}
		}
	}
	
	/** Loads parameters from params[] and sets seekbars */
	private static void updateSeekbars() {
		// Progress is loaded into all six bars even while elements are hidden. E.g. Tunnel (14)
		// has only radius: bar 0 is shown labelled radius, and bars 1 to 5 go INVISIBLE but keep
		// their layout space.
		for (int i = 0; i < MainUi.seekbar.length; i++) {
			MainUi.seekbar[i].setProgress(params[currentEffect][i]);
			if (MainUi.showingElements) {
				if (i < paramsName[currentEffect].length) {
					MainUi.seekbar[i].setVisibility(View.VISIBLE);
					MainUi.paramTextbar[i].setVisibility(View.VISIBLE);
					MainUi.paramTextbar[i].setText(paramsName[currentEffect][i]);
				} else {
					MainUi.seekbar[i].setVisibility(View.INVISIBLE);
					MainUi.paramTextbar[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}
