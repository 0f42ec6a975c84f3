/*
 * Holds the parsed header fields of one ad item. Target and beacon URL are fixed when the object
 * is built. Type, expiration, name, instant flag, time to live and follow-up are filled in
 * afterwards through the setters.
 */
package com.belsanor;

/**
 * The fields of an ad item's header line.
 */
final class AdHeader {
	private final String target;
	private final String beaconUrl;
	private int type;
	private int expirationTimeUtc;
	private String name;
	private boolean instantAd;
	private int ttl;
	/**
	 * Defaults to FOLLOWUP_NEWAD when setFollowUp is never called, while the int fields left unset
	 * stay 0 and the strings stay null.
	 */
	private int followUp = AdItem.FOLLOWUP_NEWAD;

	AdHeader(final String target, final String beaconUrl) {
		this.target = target;
		this.beaconUrl = beaconUrl;
	}

	final String getTarget() {
		return target;
	}

	final String getBeaconUrl() {
		return beaconUrl;
	}

	final int getType() {
		return type;
	}

	final void setType(final int type) {
		this.type = type;
	}

	final int getExpirationTimeUtc() {
		return expirationTimeUtc;
	}

	final void setExpirationTimeUtc(final int expirationTimeUtc) {
		this.expirationTimeUtc = expirationTimeUtc;
	}

	final String getName() {
		return name;
	}

	final void setName(final String name) {
		this.name = name;
	}

	final boolean isInstantAd() {
		return instantAd;
	}

	final void setInstantAd(final boolean instantAd) {
		this.instantAd = instantAd;
	}

	final int getTtl() {
		return ttl;
	}

	final void setTtl(final int ttl) {
		this.ttl = ttl;
	}

	final int getFollowUp() {
		return followUp;
	}

	final void setFollowUp(final int followUp) {
		this.followUp = followUp;
	}
}
