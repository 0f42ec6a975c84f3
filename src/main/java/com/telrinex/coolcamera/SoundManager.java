/*
 * Loads three sound clips into a shared SoundPool and plays them on the music stream, scaled to
 * its current volume, unless sounds are off in preferences. It can also mute the system stream and
 * later restore it. initSounds must run before playSound.
 */
package com.telrinex.coolcamera;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.telrinex.coolcamera.prefs.AppPreferences;

import telrinex.coolcamerafree.R;

import java.util.HashMap;

/**
 * 
 * Manages Application sounds.
 *
 */
public final class SoundManager
{
	private static SoundPool soundPool;
	private static HashMap soundIds;
	/**
	 * The keys of soundIds; playSound must be passed one of these.
	 */
	public static int NEXT = 0, PREVIOUS = 1, SHUTTER = 2;
	public static final int SOUND_EXPLOSION = 1;
	public static int systemVolume;
	
	// Sets sound sources.
	public static void initSounds()
	{
		MainActivity.getInstance().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Up to four sounds can play at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap();
		soundIds.put(NEXT, soundPool.load(MainActivity.getInstance(), R.raw.next, 1));
		soundIds.put(PREVIOUS, soundPool.load(MainActivity.getInstance(), R.raw.previous, 1));
		soundIds.put(SHUTTER, soundPool.load(MainActivity.getInstance(), R.raw.camera1, 1));
	}
	
	// Plays specified sound source.
	public static void playSound(int sound)
	{
		if (AppPreferences.enable_sound)
		{
			AudioManager mgr = (AudioManager) MainActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Volume is the music stream's fraction of its maximum, e.g. 5 of 15 gives about 0.33
			// for both channels.
			float volume = streamVolumeCurrent / streamVolumeMax;
			// Plays once (loop 0) at normal rate with priority 1.
			soundPool.play(((Integer)soundIds.get(sound)).intValue(), volume, volume, 1, 0, 1.0f);
		}
	}
	
	// Mutes the system stream and remembers its previous volume.
	public static void muteSystemVolume() {
		AudioManager audioManager = (AudioManager) MainActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// restoreSystemVolume puts back this saved value, so muting must come first.
		systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
	}
	
	// Restores the remembered system stream volume.
	public static void restoreSystemVolume() {
		AudioManager audioManager = (AudioManager) MainActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
	}
}
