/*
 * Turns gestures into UI actions: a double tap toggles the controls, a fling steps through
 * effects, and a long press opens the effect menu. A fling counts only if it travels farther than
 * MainActivity.touchSlop and moves faster than MainActivity.minFlingVelocity along that axis.
 */
package com.telrinex.coolcamera;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private MainActivity activity;
	GestureListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
			//Hides or shows controls
			MainUi.setControlsVisible(!MainUi.showingElements);
			// The flag is flipped after setControlsVisible receives the new value, so it matches
			// the state the controls are now in.
			MainUi.showingElements = !MainUi.showingElements;
		return super.onDoubleTap(e);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal tests come first, so a diagonal fling that passes both axes changes the
		// effect by its horizontal direction only.
		try {
			if(e1.getX() - e2.getX() > MainActivity.touchSlop &&
					Math.abs(velocityX) > MainActivity.minFlingVelocity) {
				//Selects previous effect
				EffectManager.previousEffect();
				return true;
			}
			else if(e2.getX() - e1.getX() > MainActivity.touchSlop &&
					Math.abs(velocityX) > MainActivity.minFlingVelocity) {
				//Selects next effect
				EffectManager.nextEffect();
				return true;
			}
			if(e1.getY() - e2.getY() > MainActivity.touchSlop &&
					Math.abs(velocityY) > MainActivity.minFlingVelocity) {
				//Selects next effect
				EffectManager.nextEffect();
				return true;
			}
			else if(e2.getY() - e1.getY() > MainActivity.touchSlop &&
					Math.abs(velocityY) > MainActivity.minFlingVelocity) {
				//Selects previous effect
				EffectManager.previousEffect();
				return true;
			}
		} catch (Exception e) {
		}
		// No direction passed both thresholds, so the fling is reported as unhandled.
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		// ZoomTouchListener sets secondFinger when a second pointer lands, so a pinch does not
		// also open the menu.
		if(!MainActivity.secondFinger) {
			//Shows effect selection menu
			EffectManager.showEffectMenu();
			super.onLongPress(e);
		}
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}
}
