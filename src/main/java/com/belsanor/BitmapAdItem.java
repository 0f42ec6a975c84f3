/*
 * AdItem subtype for an image ad. It reports type BITMAP, shows its drawable in a new ImageView on
 * each getView call, and writes the bitmap as PNG when the item is stored.
 */
package com.belsanor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An ad that is one image. Its media is stored as PNG.
 */
final class BitmapAdItem extends AdItem {
	private final BitmapDrawable drawable;

	BitmapAdItem(final String target, final String beaconUrl, final BitmapDrawable drawable) {
		super(target, beaconUrl);
		this.drawable = drawable;
	}

	@Override
	protected final int getType() {
		return BITMAP;
	}

	@Override
	protected final View getView(final Context context) {
		final ImageView view = new ImageView(context);
		view.setImageDrawable(drawable);
		return view;
	}

	@Override
	protected final void writeMediaToOutputStream(final OutputStream output) throws IOException {
		// PNG is lossless, so the encoder ignores the quality value of 100.
		drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, output);
	}
}
