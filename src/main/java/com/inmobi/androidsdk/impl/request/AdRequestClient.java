/*
 * Sends ad requests and click calls to the ad server as form-encoded POSTs. fetchAd starts an
 * AdFetchThread, which calls getServingUrl, buildRequestString, openConnection, writePostBody and
 * parseResponse in that order, while initiateClick runs the build, open and write steps on the
 * caller's thread and then reads the redirect target. parseResponse and getServingUrl share state
 * through a private preferences file: response headers can name a cached serving host and its
 * lifetime, and later non-test requests use that host until it expires. The actionName field keeps
 * the action-name header from the latest click for getActionName.
 */
package com.inmobi.androidsdk.impl.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.inmobi.androidsdk.Education;
import com.inmobi.androidsdk.Ethnicity;
import com.inmobi.androidsdk.Gender;
import com.inmobi.androidsdk.impl.AdException;
import com.inmobi.androidsdk.impl.AdRequestData;
import com.inmobi.androidsdk.impl.AdUnit;
import com.inmobi.androidsdk.impl.AdUnitParser;
import com.inmobi.androidsdk.impl.SdkConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes the ad request and ad click calls to the ad server and parses the responses.
 */
public final class AdRequestClient {
	/**
	 * Set only by handleRedirect; it stays null until a click response carries a single
	 * action-name header, and each later click can overwrite it.
	 */
	private String actionName;

	/**
	 * getServingUrl in non-test mode and parseResponse with a cached-server header both read this,
	 * so they need a client built with the Context constructor.
	 */
	Context context;

	public AdRequestClient() {
		actionName = null;
	}

	public AdRequestClient(Context context) {
		actionName = null;
		this.context = context;
	}

	/**
	 * Parses the response and stores the cached server headers, if any.
	 * @param conn The HttpURLConnection object returned by the sending the post request.
	 * @return the parsed AdUnit, or null.
	 */
	AdUnit parseResponse(HttpURLConnection conn) throws AdException,
	IOException {
		
		AdUnit adUnit = null;
		BufferedReader br = null;
		int httpStatusCode = conn.getResponseCode();
		if (SdkConfig.DEBUG) {
			Log.d("AdsAndroidSDK_3.0.1", "Http Status Code: "
					+ httpStatusCode);
		}

		// Any status other than 200, including other 2xx codes, becomes AdException code 300 and
		// the body is never read.
		if (httpStatusCode != 200) {
			Log.v("AdsAndroidSDK_3.0.1", "Invalid Request. " +
					"This may be because of invalid appId or appId might not be " +
					"in 'active' state.");
			throw new AdException("Server did not return 200.",
					300);
		}

		try {
			// Ad fetched successfully
			br = new BufferedReader(new InputStreamReader(conn
					.getInputStream(), "UTF-8"));

			// Value of the x-mkhoj-ph header, handed to the parsed ad unit
			String hashCode = null;

			// Each header value is taken only when that header appears exactly once; a repeated
			// header is treated like a missing one.
			Map<String, List<String>> map = conn.getHeaderFields();
			if (map != null) {
				if (map.containsKey("x-mkhoj-ph")) {
					List<String> hashHeader = map.get("x-mkhoj-ph");

					if (hashHeader != null && hashHeader.size() == 1) {
						hashCode = hashHeader.get(0).trim();
					}
				}

				// Extracting cached server if present
				String cachedServer = null;
				String cachedLife = null;

				// The preference update below runs whenever this key is present: the server is
				// written only when it had a single value, while lifetime and timestamp are always
				// written.
				if (map.containsKey("inmobicachedserver")) {

					List<String> serverHeader = map
					.get("inmobicachedserver");
					if (serverHeader != null && serverHeader.size() == 1) {
						cachedServer = serverHeader.get(0).trim();

						// Extracting cached lifetime if present
						if (map.containsKey("inmobicachedlife")) {
							List<String> lifeHeader = map.get("inmobicachedlife");
							if (lifeHeader != null && lifeHeader.size() == 1) {
								cachedLife = lifeHeader.get(0).trim();
							}
						}
					}

					// Saving the cached server and lifetime to Shared preference
					SharedPreferences prefs = context.getSharedPreferences(
							"InMobi_Prefs_key",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editPrefs = prefs.edit();

					if (cachedServer != null) {
						editPrefs.putString("inmobicachedserver",
								cachedServer);
					}

					// The lifetime header is in seconds and is stored in milliseconds, so a header
					// of 3600 becomes 3,600,000. Without a numeric header the default of
					// 43,200,000 ms is kept, because parseLong throws before the multiplication.
					long cachedLifetime = 12 * 60 * 60 * 1000; // If life not found, consider as 12hrs
					if (cachedLife != null) {
						try {
							cachedLifetime = Long.parseLong(cachedLife);
							cachedLifetime *= 1000; // converting to ms
						} catch (NumberFormatException e) {
							// do nothing, as cachedLifetime is already set to 12hrs
						}
					}
					editPrefs.putLong("inmobicachedlife", cachedLifetime);

					// Saving the time at which cached server was added
					Calendar cal = Calendar.getInstance();
					// This write time starts the lifetime window that getServingUrl checks.
					long currentTime = cal.getTimeInMillis();
					editPrefs.putLong("inmobi_cached_timestamp", currentTime);
					// commit writes synchronously on this worker thread, so the values are stored
					// before the ad is parsed.
					editPrefs.commit();
				}
			}

			AdUnitParser parser = new AdUnitParser();
			adUnit = parser.parse(br);

			if (SdkConfig.DEBUG) {
				Log.d("AdsAndroidSDK_3.0.1", "Retrived AdUnit: "
						+ adUnit);
			}
			// A null parser result skips prepare and the hash code and is returned as is;
			// AdFetchThread still reports it as HTTP_SUCCESS.
			if (adUnit != null) {
				adUnit.prepare();
				adUnit.setHashCode(hashCode);
			}
		} finally {
			// Runs on both the success and exception paths, so the connection and reader are
			// released even when parsing throws.
			conn.disconnect();
			closeQuietly(br);
		}
		return adUnit;
	}

	/*
	 * Get the serving url to be used (cached/default)
	 */
	static String getServingUrl(AdRequestClient client, AdRequestData adRequestData) {
		
		String server = null;
		
		// Test mode always uses the sandbox endpoint and never reads the cache.
		if (adRequestData.isTestMode()) {  // If it is in test mode then always return default sandbox url
			server = "https://sandbox.ads.example/showad.asm";  
		} else {  // If it is in non test mode then get the correct serving url
			SharedPreferences prefs = client.context.getSharedPreferences("InMobi_Prefs_key",
					Context.MODE_PRIVATE);

			// Checking cached server
			server = prefs.getString("inmobicachedserver", null);
			if (server != null) {
				// If cached server exists, check if the life has expired
				if (System.currentTimeMillis() - prefs.getLong("inmobi_cached_timestamp", 0) > prefs.getLong("inmobicachedlife", 0)) {
					server = null;
				}
			}

			// If cached server is not found, use the default server
			if (server == null) {
				server = "https://ads.example/showad.asm";
			}
		}
		
		return server;
	}

	/**
	 * Builds the user and page targeting part of the body, skipping null fields, NONE enum values
	 * and non-positive numbers. Every field but the postal code is written with a leading & that
	 * is stripped at the end, so a request with only area code "080" yields "&u-areaCode=080" and
	 * then "u-areaCode=080".
	 */
	private static String buildUserParams(AdRequestData adData) {
		StringBuilder data = new StringBuilder();

		if (adData.getPostalCode() != null) {
			data.append("u-postalCode=");
			data.append(urlEncode(adData.getPostalCode()));
		}

		if (null != adData.getRequestParams()) {
			// Add additional parameters, using user-prefixed params
			for (Map.Entry entry : (Set<Map.Entry>) adData.getRequestParams().entrySet()) {
				data.append("&").append(
						urlEncode((String) entry.getKey()));
				data.append("=").append(
						urlEncode((String) entry.getValue()));
			}
		}

		if (adData.getAreaCode() != null) {
			data.append("&u-areaCode=");
			data.append(urlEncode(adData.getAreaCode()));
		}

		if (adData.getDateOfBirth() != null) {
			data.append("&u-dateOfBirth=");
			data.append(urlEncode(adData.getDateOfBirth()));
		}

		if (adData.getGender() != Gender.NONE && adData.getGender() != null) {
			data.append("&u-gender=");
			// Any gender other than MALE that is neither NONE nor null is sent as F.
			if (adData.getGender() == Gender.MALE) {
				data.append("M");
			} else {
				data.append("F");
			}
		}

		if (adData.getKeywords() != null) {
			data.append("&p-keywords=");
			data.append(urlEncode(adData.getKeywords()));
		}

		if (adData.getPageType() != null) {
			data.append("&p-type=");
			data.append(urlEncode(adData.getPageType()));
		}

		if (adData.getIncome() > 0) {
			data.append("&u-income=");
			data.append(adData.getIncome());
		}

		// Education and ethnicity are appended through their toString, without URL encoding.
		if (adData.getEducation() != Education.Edu_None && adData.getEducation() != null) {
			data.append("&u-education=");
			data.append(adData.getEducation());
		}

		if (adData.getEthnicity() != Ethnicity.Eth_None && adData.getEthnicity() != null) {
			data.append("&u-ethnicity=");
			data.append(adData.getEthnicity());
		}

		if (adData.getAge() > 0) {
			data.append("&u-age=");
			data.append(adData.getAge());
		}

		if (adData.getInterests() != null) {
			data.append("&u-interests=");
			data.append(urlEncode(adData.getInterests()));
		}
		
		String result = data.toString();
		// An empty result makes charAt throw; the catch then returns the empty string, which
		// buildRequestString leaves out.
		try {
			if (result.charAt(0) == '&') {
				result = result.substring(1);
			}
		} catch (Exception e) { // do nothing
		}

		return result;
	}

	/**
	 * Builds the string that needs to be sent to the server
	 * @param requestType - the kind of request being made
	 */
	static String buildRequestString(AdRequestData adRequestData, RequestType requestType) {
		// The body is requestactivity first, then user params for the two ad request types only,
		// then a device block and a site/app block, each joined with &. An AdRequest with user
		// params "u-age=30" starts "requestactivity=AdRequest&u-age=30&d-deviceModel=...". An
		// exception is only logged, and the text built so far is returned.
		StringBuffer requestString = new StringBuffer();

		try {
			if (RequestType.AdRequest == requestType) {
				String userParams = buildUserParams(adRequestData);
				requestString.append("requestactivity=AdRequest");
				if (userParams != null && !userParams.equalsIgnoreCase("")) {
					requestString.append("&" + userParams);
				}
			} else if (RequestType.AdRequest_Interstitial == requestType) {
				String userParams = buildUserParams(adRequestData);
				requestString.append("requestactivity=AdRequest&adtype=int");
				if (userParams != null && !userParams.equalsIgnoreCase("")) {
					requestString.append("&" + userParams);
				}
			} else if (RequestType.DeviceInfoUpload == requestType) {
				requestString.append("requestactivity=DeviceInfo");
			} else {
				// Every type not matched above, which among the enum's values is AdClick, is sent
				// as AdClicked.
				requestString.append("requestactivity=AdClicked");
			}

			{
				StringBuilder data = new StringBuilder();

				// Device model, system name and system version are always sent; a null value
				// becomes an empty value through urlEncode.
				data.append("d-deviceModel=")
				.append(urlEncode(adRequestData.getDeviceModel()));
				if (adRequestData.getDeviceMachineHW() != null) {
					data.append("&d-deviceMachineHW=")
							.append(urlEncode(adRequestData.getDeviceMachineHW()));
				}
				data.append("&d-deviceSystemName=")
						.append(urlEncode(adRequestData.getDeviceSystemName()));
				data.append("&d-deviceSystemVersion=")
						.append(urlEncode(adRequestData.getDeviceSystemVersion()));

				if (adRequestData.getDeviceName() != null) {
					data.append("&d-deviceName=").append(
									urlEncode(adRequestData.getDeviceName()));
				}

				if (adRequestData.getDeviceBTHW() != null) {
					data.append("&d-deviceBTHW=")
							.append(urlEncode(adRequestData.getDeviceBTHW()));
				}

				if (adRequestData.getDeviceStorageSize() != null) {
					data.append("&d-deviceStorageSize=")
							.append(urlEncode(adRequestData.getDeviceStorageSize()));
				}
				
				if(adRequestData.getScreenDensity() != null) {
					data.append("&d-device-screen-density=")
					.append(urlEncode(adRequestData.getScreenDensity()));
				}
				
				if(adRequestData.getScreenSize() != null) {
					data.append("&d-device-screen-size=")
					.append(urlEncode(adRequestData.getScreenSize()));
				}
				
				if (adRequestData.getPhoneUserAgent() != null) {
					data.append("&x-inmobi-phone-useragent=").append(
									urlEncode(adRequestData.getPhoneUserAgent()));
				}
				
				requestString.append("&" + data.toString());
			}

			{
				StringBuilder data = new StringBuilder();

				if (adRequestData.getSiteId() != null) {
					data.append("mk-siteid=").append(
							urlEncode(adRequestData.getSiteId()));
				}

				if (adRequestData.getUid() != null) {
					data.append("&u-id=")
					.append(urlEncode(adRequestData.getUid()));
				}

				// These version, format, ad count and SDK identifier values are the same on every
				// request.
				data.append("&mk-version=")
				.append(urlEncode("pr-SPEC-ATATA-20091223"));

				data.append("&format=").append("xhtml");

				data.append("&mk-ads=").append("1");

				// sdk specific params - user agent and version
				data.append("&h-user-agent=")
						.append(urlEncode("ads_androidsdk=3.0.1"));

				data.append("&u-InMobi_androidwebsdkVersion=").append(
								urlEncode("3.0.1"));
								
				// app specific parameters
				data.append("&u-appBId=").append(
								urlEncode(adRequestData.getAppBundleId()));
				data.append("&u-appDNM=").append(
						urlEncode(adRequestData.getAppDisplayName()));
				data.append("&u-appVer=").append(
						urlEncode(adRequestData.getAppVersion()));

				// device specific params
				data.append("&d-localization=").append(
								urlEncode(adRequestData.getLocalization()));

				if (adRequestData.getNetworkType() != null) {
					data.append("&d-netType=").append(
									urlEncode(adRequestData.getNetworkType()));
				}

				// Setting orientation
				if (adRequestData.getOrientation() != 0) {
					data.append("&d-orientation=")
					.append(adRequestData.getOrientation());
				}

				// Mentioning the banner size that needs to be returned
				data.append("&mk-banner-size=")
						.append(urlEncode(adRequestData.getBannerSize()));

				// Latitude, longitude and accuracy form one comma-joined value with the accuracy
				// truncated to int, so 12.9, 77.6 and 15.8 give "12.9,77.6,15", encoded as
				// "12.9%2C77.6%2C15".
				if (adRequestData.hasLocation()) {
					data.append("&u-lat_lon_accu=");
					String latlongparam = "";
					if (adRequestData.hasLocation()) {
						StringBuilder sb = new StringBuilder();
						sb.append(adRequestData.getLatitude()).append(",").append(
								adRequestData.getLongitude()).append(",").append(
										(int) adRequestData.getLocationAccuracy());
						latlongparam = sb.toString();
					}
					data.append(urlEncode(latlongparam));
				}
				
				// The extra pair is added only when both key and value are non-null.
				if(adRequestData.getExtraParamKey() != null && adRequestData.getExtraParamValue() != null) {
				   data.append("&").append(urlEncode(adRequestData.getExtraParamKey()))
				       .append("=").append(urlEncode(adRequestData.getExtraParamValue()));
			    }

				requestString.append("&" + data.toString());
			}
		} catch (Exception e) {
			Log.w("AdsAndroidSDK_3.0.1",
					"Exception occured in an ad request" + e);
		}
		return requestString.toString();
	}

	/**
	 * Performs the URL encoding of the string
	 */
	private static String urlEncode(String data) {

		// Any exception, including the NullPointerException URLEncoder throws for null input,
		// yields an empty string, so absent fields are sent as empty values.
		String s = "";

		try {
			s = URLEncoder.encode(data, "UTF-8");
		} catch (Exception e) {
		}

		return s;
	}

	public static String urlDecode(String encodedData, String encoding) {

		// A malformed input or unsupported encoding returns an empty string.
		String decodedData = "";

		try {
			decodedData = URLDecoder.decode(encodedData, encoding);
		} catch (Exception e) {
		}

		return decodedData;
	}

	/**
	 * Opens a http connection to a specific given url.
	 */
	static HttpURLConnection openConnection(String serverUrl, AdRequestData adRequestData) throws IOException {
		// Only configures the connection; nothing is sent until writePostBody asks for the output
		// stream, so callers can still add headers, as initiateClick does.
		URL url = new URL(serverUrl);

		// open connection
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setDoOutput(true);
		conn.setDoInput(true);
		// Connect and read each have a 30,000 ms limit; an expired limit surfaces as an
		// IOException in the callers.
		conn.setConnectTimeout(30000); // 30s
		conn.setReadTimeout(30000); // 30s
		conn.setRequestProperty("user-agent", "ads_androidsdk=3.0.1");

		// testmode header
		conn.setRequestProperty("x-mkhoj-testmode",
				(adRequestData.isTestMode() ? "YES" : "NO"));
		
		// site-id header
		conn.setRequestProperty("x-mkhoj-siteid",
			    adRequestData.getSiteId());

		conn.setRequestProperty("x-inmobi-phone-useragent", adRequestData.getPhoneUserAgent());

		// setting the uid(supplied by the app) as a cookie header
		if (adRequestData.getUid() != null) {
			// The uid is sent both in this cookie and as u-id in the body.
			conn.setRequestProperty("Cookie", "Android-uuid=" + adRequestData.getUid());
		}

		conn.setRequestMethod("POST");
		conn.setRequestProperty("content-type",
				"application/x-www-form-urlencoded");

		// Only test mode sets the action type here, defaulting to web; outside test mode
		// initiateClick may set it from the click headers.
		if (adRequestData.isTestMode()) {
			// In test mode, the action type defaults to web
			conn.setRequestProperty("x-mkhoj-adactiontype",
					(adRequestData.getTestModeAdActionType() != null) ? adRequestData.getTestModeAdActionType() : "web");
		}

		return conn;

	}

	/**
	 * Null is ignored and close failures are only logged, so this can run in finally blocks
	 * without replacing an exception already thrown.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (null != closeable) {
				closeable.close();
			}
		} catch (IOException e) {
			Log.d("AdsAndroidSDK_3.0.1", "Exception closing resource: "
					+ closeable, e);
		}
	}

	/**
	 * Writes the body to the url connection
	 */
	static void writePostBody(HttpURLConnection conn, String requestString)
	throws IOException {
		// Setting the content length before connecting
		conn.setRequestProperty("Content-Length", Integer
				.toString(requestString.length()));

		// send the POST out
		BufferedWriter output = null;
		try {
			// The Content-Length property must be set before getOutputStream, because request
			// properties cannot be changed once the connection is made.
			output = new BufferedWriter(new OutputStreamWriter(conn
					.getOutputStream()));
			output.write(requestString);
		} finally {
			// Closing the writer flushes the buffered body to the connection; the writer uses the
			// platform default charset.
			closeQuietly(output);
		}
	}

	/**
	 * Automatic redirects are turned off so the reply itself carries the target. The connection
	 * URL is tried first; if it is null or still equals the click URL ignoring case, the location
	 * header is used. An IOException while reading the response code is only logged, and the
	 * fallback still runs.
	 */
	private String handleRedirect(HttpURLConnection conn, String clickURL) {

		String redirectUrl = null;

		conn.setInstanceFollowRedirects(false);

		try {
			if (SdkConfig.DEBUG) {
				Log.d("AdsAndroidSDK_3.0.1", "HTTP Response code: "
						+ conn.getResponseCode());
			}

			redirectUrl = conn.getURL().toString();

		} catch (IOException e) {
			Log.d("AdsAndroidSDK_3.0.1",
					"Exception getting response code for redirection URL", e);
		}

		// If the URL is missing or unchanged, use the location header
		if (redirectUrl == null || clickURL.equalsIgnoreCase(redirectUrl)) {
			redirectUrl = conn.getHeaderField("location");
		}

		// Get actionName from header if present
		Map<String, List<String>> map = conn.getHeaderFields();
		if (map != null) {
			// The action name is stored only when the header has a single value, replacing the one
			// from any earlier click.
			if (map.containsKey("action-name")) {
				List<String> actionNameHeader = map
				.get("action-name");
				if (actionNameHeader != null && actionNameHeader.size() == 1) {
					actionName = actionNameHeader.get(0).trim();
				}
			}
		}

		if (SdkConfig.DEBUG) {
			Log.d("AdsAndroidSDK_3.0.1", "Redirection URL: "
					+ redirectUrl);
		}

		return redirectUrl;
	}

	public final String getActionName() {
		return actionName;
	}
	
	/**
	 * Blocks the calling thread for up to the connect and read limits and returns the redirect
	 * target, or null. clickHeaders is read as a name/value pair: element 0 must equal
	 * "x-mkhoj-adactiontype" and element 1 holds the value, so a list holding only that name
	 * throws IndexOutOfBoundsException.
	 */
	public final String initiateClick(String clickURL, AdRequestData adRequestData, List clickHeaders) throws IOException {
		if (SdkConfig.DEBUG) {
			Log.d("AdsAndroidSDK_3.0.1", ">>> Enter initiateClick, clickURL: " + clickURL);
		}

		String clickParams = buildRequestString(adRequestData, RequestType.AdClick);

		// Add click action type headers if present
		String actionType = null;
		if (clickHeaders != null) {
			if (!clickHeaders.isEmpty()) {
				Object headerType = clickHeaders.get(0);
				if ("x-mkhoj-adactiontype".equals(headerType)) {
					actionType = (String) clickHeaders.get(1);
				}
			}
		}

		// opening a connection
		HttpURLConnection conn = openConnection(clickURL, adRequestData);

		// In test mode the action type header set by openConnection is kept instead.
		if ((actionType != null) && !adRequestData.isTestMode()) {
			conn.setRequestProperty(
					"x-mkhoj-adactionType",
					actionType);
		}

		try {
			AdRequestClient.writePostBody(conn, clickParams);
			return handleRedirect(conn, clickURL);
		} finally {
			// Runs after handleRedirect has read the headers, and also when writing the body
			// throws.
			conn.disconnect();
		}
	}
	
	/**
	 * Initiates the ad retrieval on a background thread
	 */
	public final void fetchAd(AdRequestData adRequestData, RequestType requestType,
			ResponseListener responseListener) {

		// Returns at once; each call starts a new thread, and the result arrives through the
		// listener on that thread.
		AdFetchThread thread = new AdFetchThread(this,
				adRequestData, requestType, responseListener);
		thread.start();
	}
}
