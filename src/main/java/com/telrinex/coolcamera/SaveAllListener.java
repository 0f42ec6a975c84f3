package com.telrinex.coolcamera;

import android.graphics.Bitmap;
import android.view.View;

final class SaveAllListener implements View.OnLongClickListener {
	
	// Saves the current frame once for every effect, switching to the next effect after each save.
	@Override
	public synchronized boolean onLongClick(View v) {
		if (ViewBase.mode != ViewBase.MODE_PICTURE)
			return false;
		try {
			Bitmap previousBitmap;
			for (int i = 0; i < EffectManager.effects.length; i++) {
				// Polls every 100 ms until processing clears, for at most 1 second as waitForFrame
				// does; an interrupt is swallowed and polling simply continues.
				long startWaiting = System.currentTimeMillis();
				while (ViewBase.processing && System.currentTimeMillis() - startWaiting < 1000)
					try {
						Thread.sleep(100);
					} catch (Exception ex) {
					}
				synchronized (MainUi.cameraView) {
					previousBitmap = Picture.selectedBitmap;
					Picture.selectedBitmap = MainUi.cameraView.currentFrame.copy(
							Bitmap.Config.ARGB_8888, true);
					Picture.saveImage("i"
							+ EffectManager.currentEffect);
					// Restores the user's own selection after each save, then advances the effect,
					// so each pass saves one effect.
					Picture.selectedBitmap = previousBitmap;
					EffectManager.nextEffect();
					MainUi.cameraView.waitForFrame();
				}
			}
			MainUi.showToast("All images saved!");
		} catch (Exception e) {
		}
		return true;
	}

}
