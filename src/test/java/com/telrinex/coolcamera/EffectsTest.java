/*
 * Runs the effects through CameraView.processBitmap on a 96×64 test picture. Normal, effect 0,
 * must return the picture's pixels unchanged. Every later effect must differ from Normal with all
 * parameters at 75, and dropping any one named parameter to 20 must change that effect's result
 * again.
 */
package com.telrinex.coolcamera;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;

import java.util.Arrays;

/** The native effects, run as the app runs them: through CameraView. */
public class EffectsTest extends AppTest {

	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	/**
	 * The array goes into EffectManager.params as it is, not copied, so callers pass clones to
	 * keep their own arrays unchanged.
	 */
	private static int[] picture(int effect, int... params) {
		EffectManager.currentEffect = effect;
		EffectManager.params[effect] = params;
		Bitmap picture = testPicture(96, 64);
		return pixels(MainUi.cameraView.processBitmap(picture, 96, 64));
	}

	@Test
	public void everyEffectAndEachOfItsParametersChangeThePicture() {
		launch();
		int[] normal = picture(0, 50, 50, 50, 50, 50, 50);
		assertArrayEquals("Normal keeps the picture", pixels(testPicture(96, 64)), normal);
		for (int effect = 1; effect < EffectManager.effects.length; effect++) {
			String name = EffectManager.effects[effect];
			int[] params = { 75, 75, 75, 75, 75, 75 };
			int[] result = picture(effect, params.clone());
			assertFalse(name + " looks like Normal", Arrays.equals(normal, result));
			// Only the parameters that paramsName lists are varied; the other slots of the six
			// stay at 75.
			for (int i = 0; i < EffectManager.paramsName[effect].length; i++) {
				int[] changed = params.clone();
				changed[i] = 20;
				assertFalse(name + ": " + EffectManager.paramsName[effect][i] + " changes nothing",
						Arrays.equals(result, picture(effect, changed)));
			}
		}
	}
}
