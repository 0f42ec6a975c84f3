/*
 * Takes a snapshot of device, app and connection facts once, at construction, from Build, system
 * properties, the default Locale and the given Context, and adds mutable targeting fields the
 * caller fills through setters before a request is built. None of the snapshot is refreshed later,
 * so a rotation or a network change after construction is not reflected; current values need a new
 * instance.
 */
package com.inmobi.androidsdk.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.inmobi.androidsdk.Education;
import com.inmobi.androidsdk.Ethnicity;
import com.inmobi.androidsdk.Gender;

import java.util.Locale;
import java.util.Map;

/**
 * What an ad request tells the server: the device and app, read from a Context, and what the
 * caller sets (site id, keywords, demographics, test mode).
 */
public final class AdRequestData {
	private final String deviceModel = Build.MODEL;
	private final String deviceMachineHW = Build.HARDWARE;
	private final String deviceName = Build.DEVICE;
	private final String deviceSystemVersion = Build.VERSION.RELEASE;
	/**
	 * System.getProperty returns null when http.agent is not set, and so does the getter.
	 */
	private final String phoneUserAgent = System.getProperty("http.agent");
	/**
	 * Locale.toString form, such as en_US.
	 */
	private final String localization = Locale.getDefault().toString();
	private final String screenDensity;
	private final String screenSize;
	private final String appBundleId;
	private final String appDisplayName;
	private final String appVersion;
	private final String networkType;
	private final int orientation;

	private String siteId;
	private String keywords;
	private String postalCode;
	private String dateOfBirth;
	private String interests;
	private Gender gender = Gender.NONE;
	private Education education = Education.Edu_None;
	private Ethnicity ethnicity = Ethnicity.Eth_None;
	private int age;
	private int income;
	private boolean testMode;

	public AdRequestData(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Density written as a float string, e.g. a density of 1.5 gives "1.5".
		screenDensity = String.valueOf(metrics.density);
		// Width then height in pixels, e.g. 480 and 800 give "480x800".
		screenSize = metrics.widthPixels + "x" + metrics.heightPixels;
		// Raw Configuration orientation constant, kept as an int.
		orientation = context.getResources().getConfiguration().orientation;
		appBundleId = context.getPackageName();
		// loadLabel returns a CharSequence; String.valueOf turns it into the label text.
		appDisplayName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		String version = null;
		// Any failure in the lookup leaves appVersion null instead of stopping construction.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(appBundleId, 0);
			version = info.versionName;
		} catch (Exception e) {
		}
		appVersion = version;
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null; otherwise the type name, such as WIFI.
		networkType = network == null ? null : network.getTypeName();
	}

	public final String getDeviceModel() { return deviceModel; }
	public final String getDeviceMachineHW() { return deviceMachineHW; }
	/**
	 * Fixed value, not read from Build.
	 */
	public final String getDeviceSystemName() { return "Android"; }
	public final String getDeviceSystemVersion() { return deviceSystemVersion; }
	public final String getDeviceName() { return deviceName; }
	public final String getDeviceBTHW() { return null; }
	public final String getDeviceStorageSize() { return null; }
	public final String getScreenDensity() { return screenDensity; }
	public final String getScreenSize() { return screenSize; }
	public final String getPhoneUserAgent() { return phoneUserAgent; }
	public final String getAppBundleId() { return appBundleId; }
	public final String getAppDisplayName() { return appDisplayName; }
	public final String getAppVersion() { return appVersion; }
	public final String getLocalization() { return localization; }
	public final String getNetworkType() { return networkType; }
	public final int getOrientation() { return orientation; }
	/**
	 * Always 320x50, whatever screenSize holds.
	 */
	public final String getBannerSize() { return "320x50"; }
	public final String getUid() { return null; }
	public final Map getRequestParams() { return null; }
	public final String getAreaCode() { return null; }
	public final String getPageType() { return null; }
	/**
	 * Always false, so latitude, longitude and accuracy below are 0 on every call.
	 */
	public final boolean hasLocation() { return false; }
	public final double getLatitude() { return 0; }
	public final double getLongitude() { return 0; }
	public final double getLocationAccuracy() { return 0; }
	public final String getExtraParamKey() { return null; }
	public final String getExtraParamValue() { return null; }
	public final String getTestModeAdActionType() { return null; }

	/**
	 * Setters store values as given, without checks; strings never set stay null.
	 */
	public final String getSiteId() { return siteId; }
	public final void setSiteId(String siteId) { this.siteId = siteId; }
	public final String getKeywords() { return keywords; }
	public final void setKeywords(String keywords) { this.keywords = keywords; }
	public final String getPostalCode() { return postalCode; }
	public final void setPostalCode(String postalCode) { this.postalCode = postalCode; }
	public final String getDateOfBirth() { return dateOfBirth; }
	public final void setDateOfBirth(String dateOfBirth) { this.dateOfBirth = dateOfBirth; }
	public final String getInterests() { return interests; }
	public final void setInterests(String interests) { this.interests = interests; }
	public final Gender getGender() { return gender; }
	public final void setGender(Gender gender) { this.gender = gender; }
	public final Education getEducation() { return education; }
	public final void setEducation(Education education) { this.education = education; }
	public final Ethnicity getEthnicity() { return ethnicity; }
	public final void setEthnicity(Ethnicity ethnicity) { this.ethnicity = ethnicity; }
	/**
	 * age and income default to 0, testMode to false.
	 */
	public final int getAge() { return age; }
	public final void setAge(int age) { this.age = age; }
	public final int getIncome() { return income; }
	public final void setIncome(int income) { this.income = income; }
	public final boolean isTestMode() { return testMode; }
	public final void setTestMode(boolean testMode) { this.testMode = testMode; }
}
