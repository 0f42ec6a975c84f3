package com.telrinex.coolcamera;

import android.widget.SeekBar;

final class EffectSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// when the user changes a seek bar, copy all seek bar values into the
		// parameters of the current effect
		if (!fromUser) {
			// Changes made in code are ignored, so loading values into the seek bars never writes
			// them back.
			return;
		}

		// Seek bar i sets parameter i of the current effect.
		for (int i = 0; i < MainUi.seekbar.length; i++) {
			EffectManager.params[EffectManager.currentEffect][i] = MainUi.seekbar[i]
					.getProgress();
		}

		// if the preview is stopped, refresh it
		if (ViewBase.mode == ViewBase.MODE_PICTURE) {
			// No frames arrive in picture mode, so the picture is reprocessed here.
			MainUi.cameraView.waitForFrame();
		}

	}
}
