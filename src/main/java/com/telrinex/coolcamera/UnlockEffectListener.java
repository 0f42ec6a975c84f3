/*
 * On a click, marks the effect at the given index unlocked, counts it in the unlocked total and
 * makes it current.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class UnlockEffectListener implements DialogInterface.OnClickListener
{
	private final int effectIndex;
	
	UnlockEffectListener(int effectIndex)
	{
		this.effectIndex = effectIndex;
	}
	
	public final void onClick(DialogInterface dialog, int i)
	{
		EffectManager.unlockedEffectsCount += 1;
		EffectManager.unlockedEffects[effectIndex] = true;
		EffectManager.setEffect(effectIndex);
	}	
}
