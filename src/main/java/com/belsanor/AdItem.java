/*
 * Reads and writes cached ad items in one stream layout: a tab-separated header line ending in a
 * newline, then the raw media bytes. createFromInputStream gets the header from readHeader, drops
 * expired or unsupported items, decodes bitmap media and copies the optional header fields onto
 * the new item. writeTo emits the same layout from toString plus the subclass's media bytes, so
 * createFromInputStream can read back what writeTo writes.
 */
package com.belsanor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AdItem {
	protected final static int FOLLOWUP_NEWAD = 0;
	protected final static int FOLLOWUP_NOTHING = 10;
	protected final static int FOLLOWUP_DISMISSANDQUIT = 20;

	/**
	 * Type codes come from the header's first field; only BITMAP becomes an item here, so TEXT or
	 * HTML headers yield null.
	 */
	protected final static int BITMAP = 2000;
	protected final static int TEXT = 1000;
	protected final static int HTML = 1010;

	protected final static AdItem createFromInputStream(final InputStream input) throws IOException {
		final AdHeader header = readHeader(input);
		AdItem item = null;

		if (header == null) {
			item = null;
		} else {
			final int expireTime = header.getExpirationTimeUtc();
			final long now = System.currentTimeMillis() / 1000;
			// Expiry is in seconds since the epoch, and 0 or less means no expiry; an expiry of
			// 1000 with now at 1001 drops the item.
			if (expireTime > 0 && now > expireTime) {
				item = null; // expired
			} else {
				switch (header.getType()) {
				case BITMAP:
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					final byte buffer[] = new byte[4096];
					// Everything left in the stream after the header line is treated as the image.
					for (int bytesRead; (bytesRead = input.read(buffer)) != -1;) {
						baos.write(buffer, 0, bytesRead);
					}
					final Bitmap image = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());

					if (image != null) {
						item = new BitmapAdItem(header.getTarget(), header.getBeaconUrl(),
								new BitmapDrawable(image));
					} else {
						item = null;
					}
					break;
				default:
					item = null;
					break;
				}

				if (item != null) {
					item.setExpirationTimeUtc(header.getExpirationTimeUtc());
					item.setName(header.getName());
					item.setInstantAd(header.isInstantAd());
					item.setTtl(header.getTtl());
					item.setFollowUp(header.getFollowUp());
				}
			}
		}

		return item;
	}

	private final static AdHeader readHeader(final InputStream input) throws IOException {
		String headerString = null;

		int read;
		final byte buf[] = new byte[4096];
		// Reads single bytes so reading stops right after the newline and the media bytes stay
		// unread for the caller. A line over 4096 bytes, or a stream that ends before a newline,
		// gives a null header.
		for (int i = 0; (read = input.read()) != -1;) {
			if (read == '\n') {
				headerString = new String(buf, 0, i);
				break;
			} else {
				if (i >= buf.length) {
					break;
				}
				buf[i] = (byte) read;
			}
			++i;
		}

		AdHeader header = null;
		if (headerString == null) {
			header = null;
		} else {
			final String pieces[] = headerString.split("\t");
			try {
				final int type = Integer.parseInt(pieces[0]);
				final String target = pieces[1];
				int expirationTimeUtc;
				// Three fields mean type, target and expiry with no beacon. Otherwise the third
				// field is the beacon, and an empty string or "null" (as toString writes a null
				// beacon) means none. Fewer than three fields throw on indexing and are caught
				// below.
				if (pieces.length == 3) {
					header = new AdHeader(target, null);
					expirationTimeUtc = Integer.parseInt(pieces[2]);
				} else {
					final String beaconUrl;
					if (pieces[2].length() == 0 || pieces[2].equals("null")) {
						beaconUrl = null;
					} else {
						beaconUrl = pieces[2];
					}
					header = new AdHeader(target, beaconUrl);
					expirationTimeUtc = Integer.parseInt(pieces[3]);
				}

				header.setType(type);
				header.setExpirationTimeUtc(expirationTimeUtc);

				// Only an eight-field line, the form toString writes, sets name, instant flag, TTL
				// and follow-up; parseBoolean turns anything but "true" into false.
				if (pieces.length == 8) {
					final String name;
					if (pieces[4].length() == 0 || pieces[4].equals("null")) {
						name = null;
					} else {
						name = pieces[4];
					}
					header.setName(name);
					final boolean isInstantAd = Boolean.parseBoolean(pieces[5]);
					header.setInstantAd(isInstantAd);
					final int ttl = Integer.parseInt(pieces[6]);
					header.setTtl(ttl);
					header.setFollowUp(Integer.parseInt(pieces[7]));
				}
			} catch (final Exception e) {
				header = null;
			}
		}

		return header;
	}

	private boolean instantAd = false;
	private final String target;
	private final String beaconUrl;
	private int expirationTimeUtc = 0;
	private String name;
	private int ttl = 0;
	private int followUp = FOLLOWUP_NEWAD;

	protected AdItem(final String target, final String beaconUrl) {
		this.target = target;
		this.beaconUrl = beaconUrl;
	}

	protected final String getBeaconUrl() {
		return beaconUrl;
	}

	protected final int getExpirationTimeUtc() {
		return expirationTimeUtc;
	}

	protected final int getFollowUp() {
		return followUp;
	}

	protected final String getName() {
		return name;
	}

	protected final String getTarget() {
		return target;
	}

	protected final int getTtl() {
		return ttl;
	}

	protected abstract int getType();

	protected abstract View getView(Context context);

	protected final boolean isInstantAd() {
		return instantAd;
	}

	protected final void setExpirationTimeUtc(final int expirationTimeUtc) {
		this.expirationTimeUtc = expirationTimeUtc;
	}

	protected final void setFollowUp(final int followUp) {
		this.followUp = followUp;
	}

	protected final void setInstantAd(final boolean instantAd) {
		this.instantAd = instantAd;
	}

	protected final void setName(final String name) {
		// Tabs become spaces because fields are tab-separated, and a tab inside the name would
		// shift every later field when the header is read back.
		this.name = name == null ? null : name.replace("\t", " ");
	}

	protected final void setTtl(final int ttl) {
		this.ttl = ttl;
	}

	@Override
	public final String toString() {
		// Same field order readHeader expects for an eight-field line; null values are written as
		// "null".
		final StringBuilder sb = new StringBuilder(String.valueOf(getType()));
		sb.append('\t').append(getTarget());
		sb.append('\t').append(getBeaconUrl());
		sb.append('\t').append(getExpirationTimeUtc());
		sb.append('\t').append(getName());
		sb.append('\t').append(isInstantAd());
		sb.append('\t').append(getTtl());
		sb.append('\t').append(getFollowUp());
		return sb.toString();
	}

	protected abstract void writeMediaToOutputStream(final OutputStream output) throws IOException;

	protected final void writeTo(final OutputStream output) throws IOException {
		output.write(new StringBuilder(toString()).append("\n").toString().getBytes());
		writeMediaToOutputStream(output);

		output.flush();
	}
}
