/*
 * Decides by the item's follow-up value: only FOLLOWUP_DISMISSANDQUIT empties the layout, and
 * every other value calls requestAdIfNeeded.
 */
package com.belsanor;

import java.util.TimerTask;

/**
 * Runs when a shown item's time to live is over: a new ad is fetched, or the ad is dismissed.
 */
final class AdItemTtlTask extends TimerTask {
	private final AdLayout layout;
	private final AdItem adItem;

	AdItemTtlTask(final AdLayout layout, final AdItem adItem) {
		this.layout = layout;
		this.adItem = adItem;
	}

	@Override
	public final void run() {
		if (adItem.getFollowUp() == AdItem.FOLLOWUP_DISMISSANDQUIT) {
			// A TimerTask runs on the timer's own thread, so the view change is posted to the
			// layout's UI thread.
			layout.post(new Runnable() {
				@Override
				public void run() {
					layout.removeAllViews();
				}
			});
		} else {
			layout.manager.requestAdIfNeeded();
		}
	}
}
