/*
 * Opens a tapped house ad's target as a VIEW intent in a new task, then tells the layout's
 * listener. A null target skips only the opening, not the onAdClicked callback.
 */
package com.belsanor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A click on a house ad opens its target and tells the layout's listener.
 */
final class AdClickListener implements View.OnClickListener {
	private final AdLayout layout;
	private final String target;

	AdClickListener(final AdLayout layout, final String target) {
		this.layout = layout;
		this.target = target;
	}

	@Override
	public final void onClick(final View v) {
		if (target != null) {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
			// Android needs this flag when the context that starts the activity is not an activity
			// itself.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			layout.getContext().startActivity(intent);
		}
		final AdLayout.BelsaNorListener listener = layout.listener;
		if (listener != null) {
			listener.onAdClicked();
		}
	}
}
