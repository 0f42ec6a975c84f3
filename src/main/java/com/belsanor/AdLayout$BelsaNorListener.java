package com.belsanor;

/**
 * App-side callbacks for ad results and clicks, registered through AdLayout.setListener.
 */
public interface AdLayout$BelsaNorListener {
	public void onAdReceived();

	public void onAdRequestFailed();
	
	public void onAdClicked();
}
