package com.telrinex.coolcamera;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;

/**
 * AdManager handles advertising network's events.
 *
 */
public final class AdManager implements com.tapjoy.l, com.tapjoy.q, com.tapjoy.r
{
	private View adView;
	private static AdManager instance;
	private boolean adReady = false;
	/**
	 * Raised by addPoints, replaced by a and increased by b.
	 */
	int points = 0;
	
	public static AdManager getInstance()
	{
		if( instance == null ) instance = new AdManager();
		return instance;
	}
    
    // Keeps the larger of the current and the given point count.
    public final void addPoints(int p) {
            if (p > points)
                    points = p;
    }
    
    public final void a(String currencyName, int p) {
            Log.v("coolcamera", "currencyName: " + currencyName);
            Log.v("coolcamera", "pointTotal: " + p);
            // Replaces the total outright, unlike addPoints, which only raises it.
            points = p;
    }
	
	// Connect Tapjoy.
	public final void connectTapjoy() {
		// Any exception ends the call sequence silently.
		try {
			com.tapjoy.p.a();
			com.tapjoy.p.b();
			com.tapjoy.p.a();
			com.tapjoy.p.a((com.tapjoy.q) this);
		} catch (Exception e) { }
	}

	// Add points here.
	public final void b(int p) {
		points += p;
	}
	
	public final int getPoints() {
		return points;
	}

	// Roll over if no ad found
	public final void d() {
		Log.v("coolcamera", "getDisplayAdResponseFailed");
		MainUi.adWhirlLayout.rollover();
	}	

	public final void getDisplayAdResponse(View view) {
		Log.v("coolcamera", " Ad received.");
		adReady = true;
		adView = view;
	    adView.invalidate();
	    
		// Set the layout parameters of the ad
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The ad size in density units is scaled to pixels; for example, density 1.5 gives 480 by
		// 78.
		float density = MainActivity.getInstance().getResources().getDisplayMetrics().density;
		params.width = (int) (320 * density);
		params.height = (int) (52 * density);

		// Add the ad to the view.
		LinearLayout adLayout = new LinearLayout(MainActivity.getInstance());
		adLayout.addView(getInstance().adView, params);
		
		// Post request to add ad to view hierarchy.
		MainUi.adWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(MainUi.adWhirlLayout, adLayout));

		// A received ad resets the rollover and schedules the next rotation.
		MainUi.adWhirlLayout.adWhirlManager.resetRollover();
		MainUi.adWhirlLayout.rotateThreadedDelayed();
	}
}
