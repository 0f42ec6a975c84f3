/*
 * Stand-in for the AdWhirl SDK's AdWhirlLayout (an ad mediation service that is not rebuilt here).
 * It only rotates the host's custom events: the public no-argument methods of the interface
 * object's own class that none of its interfaces declares, one per rotation, in name order.
 */
package com.adwhirl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdWhirlLayout extends RelativeLayout {

	/** Delay between two rotations. */
	static final long ROTATION_DELAY_MS = 30 * 1000;

	public final Handler handler = new Handler(Looper.getMainLooper());
	public final AdWhirlManager adWhirlManager = new AdWhirlManager();

	private AdWhirlInterface adWhirlInterface;
	private final List<Method> customEvents = new ArrayList<Method>();
	private int maxWidth;
	private int maxHeight;

	private final Runnable rotation = new Runnable() {
		@Override
		public void run() {
			runCustomEvent();
		}
	};

	/**
	 * The key is ignored and no network configuration is fetched, unlike the AdWhirl SDK, whose
	 * layout uses the key to download its rotation settings from the AdWhirl servers; here only
	 * the host's custom events rotate.
	 */
	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
	}

	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
		this.adWhirlInterface = adWhirlInterface;
		customEvents.clear();
		List<Method> declaredByInterfaces = new ArrayList<Method>();
		for (Class<?> type : adWhirlInterface.getClass().getInterfaces()) {
			declaredByInterfaces.addAll(Arrays.asList(type.getMethods()));
		}
		for (Method method : adWhirlInterface.getClass().getDeclaredMethods()) {
			if (Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers())
					&& method.getParameterTypes().length == 0 && !declared(declaredByInterfaces, method.getName())) {
				customEvents.add(method);
			}
		}
		Collections.sort(customEvents, new Comparator<Method>() {
			@Override
			public int compare(Method a, Method b) {
				return a.getName().compareTo(b.getName());
			}
		});
		adWhirlManager.resetRollover();
		handler.post(rotation);
	}

	private static boolean declared(List<Method> methods, String name) {
		for (Method method : methods) {
			if (method.getName().equals(name) && method.getParameterTypes().length == 0) {
				return true;
			}
		}
		return false;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/** The current custom event gave no ad: the next one is run at once. */
	public void rollover() {
		adWhirlManager.rollover++;
		handler.post(rotation);
	}

	/** Schedules the next rotation. */
	public void rotateThreadedDelayed() {
		handler.removeCallbacks(rotation);
		handler.postDelayed(rotation, ROTATION_DELAY_MS);
	}

	private void runCustomEvent() {
		if (adWhirlInterface == null || adWhirlManager.rollover >= customEvents.size()) {
			return;
		}
		Method event = customEvents.get(adWhirlManager.rollover);
		try {
			event.setAccessible(true);
			event.invoke(adWhirlInterface);
		} catch (Exception e) {
			Log.e("AdWhirl", "Custom event " + event.getName() + " failed", e);
			rollover();
		}
	}

	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	/** Puts an ad view into the layout, replacing the one shown before. */
	public static class ViewAdRunnable implements Runnable {
		private final AdWhirlLayout layout;
		private final View view;

		public ViewAdRunnable(AdWhirlLayout layout, View view) {
			this.layout = layout;
			this.view = view;
		}

		@Override
		public void run() {
			layout.removeAllViews();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					layout.maxWidth > 0 ? layout.maxWidth : LayoutParams.WRAP_CONTENT,
					layout.maxHeight > 0 ? layout.maxHeight : LayoutParams.WRAP_CONTENT);
			layout.addView(view, params);
		}
	}
}
