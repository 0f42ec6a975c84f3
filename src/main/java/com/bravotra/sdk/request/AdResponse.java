/*
 * A mutable holder for one ad response: one field per attribute, set through setters and read
 * through getters, plus a toString for logging that lists every field. Nothing here checks values,
 * so unset fields keep the Java defaults of 0, false or null.
 */
package com.bravotra.sdk.request;

import com.bravotra.sdk.AdHeader;

public final class AdResponse {
	private int refresh;
	/**
	 * Held as an AdHeader object rather than a numeric code, so getType returns that object as it
	 * was set.
	 */
	private AdHeader type;
	private int bannerWidth;
	private int bannerHeight;
	private String text;
	private String imageUrl;
	private ClickType clickType;
	private String clickUrl;
	private UrlType urlType;
	private boolean scale;
	private boolean skipPreflight;

	public final AdHeader getType() {
		return type;
	}

	public final void setBannerWidth(int bannerWidth) {
		this.bannerWidth = bannerWidth;
	}

	public final void setClickType(ClickType clickType) {
		this.clickType = clickType;
	}

	public final void setType(AdHeader type) {
		this.type = type;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final void setScale(boolean scale) {
		this.scale = scale;
	}

	public final int getBannerWidth() {
		return bannerWidth;
	}

	public final void setBannerHeight(int bannerHeight) {
		this.bannerHeight = bannerHeight;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setSkipPreflight(boolean skipPreflight) {
		this.skipPreflight = skipPreflight;
	}

	public final int getBannerHeight() {
		return bannerHeight;
	}

	public final void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public final void setRefresh(int refresh) {
		this.refresh = refresh;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getText() {
		return text;
	}

	public final ClickType getClickType() {
		return clickType;
	}

	public final String getClickUrl() {
		return clickUrl;
	}

	public final int getRefresh() {
		return refresh;
	}

	public final boolean isSkipPreflight() {
		return skipPreflight;
	}

	@Override
	public final String toString() {
		// Builds one line such as "Response [refresh=0, type=null, bannerWidth=320, ...]". Null
		// references print as "null", and type, clickType and urlType are printed through their
		// own toString.
		StringBuilder builder = new StringBuilder();
		builder.append("Response [");
		builder.append("refresh=");
		builder.append(refresh);
		builder.append(", type=");
		builder.append(type);
		builder.append(", bannerWidth=");
		builder.append(bannerWidth);
		builder.append(", bannerHeight=");
		builder.append(bannerHeight);
		builder.append(", text=");
		builder.append(text);
		builder.append(", imageUrl=");
		builder.append(imageUrl);
		builder.append(", clickType=");
		builder.append(clickType);
		builder.append(", clickUrl=");
		builder.append(clickUrl);
		builder.append(", urlType=");
		builder.append(urlType);
		builder.append(", scale=");
		builder.append(scale);
		builder.append(", skipPreflight=");
		builder.append(skipPreflight);
		builder.append("]");
		return builder.toString();

	}

}
