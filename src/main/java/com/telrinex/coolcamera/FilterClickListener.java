/*
 * Tapping the effect label advances to the next open effect.
 */
package com.telrinex.coolcamera;

import android.view.View;

	final class FilterClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			EffectManager.nextEffect();
		}
	}
