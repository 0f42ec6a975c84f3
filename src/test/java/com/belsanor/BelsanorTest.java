/*
 * Robolectric tests of the ad mediation SDK against a local StubServer. Each test resets the SDK
 * singletons, points AddienceApi at the stub, grants fine location and shows a fresh activity
 * window. Tests then script server answers by path, drive the layouts, and poll with await until
 * the expected requests or views appear. Together they check stored network keys, feedback
 * actions, the house ad cache and item format, location upload after opt-in, and the parameter
 * container.
 */
package com.belsanor;

import static com.telrinex.coolcamera.AppTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanor.api.AddienceApi;
import com.telrinex.coolcamera.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import telrinex.coolcamerafree.R;

@RunWith(RobolectricTestRunner.class)
public class BelsanorTest {

	private StubServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// the SDK's singletons live as long as the test JVM
		for (Class<?> type : new Class<?>[] { NetworkAdapterProvider.class, AdServerManager.class, LocationCache.class }) {
			// Each class keeps its singleton in a static field named instance; nulling it makes
			// the next use build a new one, so no state leaks between tests.
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Opt-in is static as well; resetting it keeps an earlier opt-in from leaking into
		// locationIsUploadedOnlyAfterOptIn.
		UserDeviceContext.USER_OPT_IN = false;
		server = new StubServer();
		// Every SDK request now reaches the stub, whose answers are set per path with
		// server.answer.
		AddienceApi.serverUrl = server.url();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppTest.showWindow(activity);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Polls until some recorded request for path contains the text; requests are raw strings that
	 * include the request line, so query text such as action=adrecv matches.
	 */
	private void awaitRequest(final String path, final String containing) throws Exception {
		await(path + " with " + containing, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String request : server.requests(path)) {
					if (request.contains(containing)) return true;
				}
				return false;
			}
		});
	}

	/** An ad item in the form AdItem reads: its header line, then a PNG. */
	private static byte[] adItem(String target, String beacon, int ttl, int color) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(("2000\t" + target + "\t" + beacon + "\t0\thouse\ttrue\t" + ttl + "\t0\n").getBytes("UTF-8"));
		// A solid 8x4 image lets the cache test check a single pixel's colour.
		Bitmap image = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void mediatorWalksTheNetworksAndReportsFeedback() throws Exception {
		// Networks 1 and 2 carry keys, 77 has no adapter and must be dropped, and the remaining
		// lines are targeting values.
		server.answer("/networks", 200, ("network=1,house-key\nnetwork=2,site-9\nnetwork=77,unknown\n"
				+ "keywords=camera,photo\nage=31\ngender=F\nzipcode=12345").getBytes("UTF-8"));
		// This empty 204 is where network 1's failure and the adreqfail feedback checked below
		// come from.
		server.answer("/ad", 204, new byte[0]);
		server.answer("/feedback", 204, new byte[0]);
		// Network 2's answer is markup whose only link points back at the stub's /click.
		server.answer("/showad.asm", 200, ("<a href=\"" + server.url() + "/click\">Lens sale</a>").getBytes("UTF-8"));
		// The redirect lets the test check that the opened target is the Location header, not the
		// /click URL.
		server.answer("/click", 302, new byte[0], "Location", "http://ad.example/landing");
		// A cached server entry stamped now, with a 600000 ms lifetime, routes network 2's ad
		// requests to the stub's /showad.asm.
		activity.getSharedPreferences("InMobi_Prefs_key", Context.MODE_PRIVATE).edit()
				.putString("inmobicachedserver", server.url() + "/showad.asm").putLong("inmobicachedlife", 600000)
				.putLong("inmobi_cached_timestamp", System.currentTimeMillis()).commit();

		// Set before inflating, since the first /networks request must carry api=app-key.
		com.belsanor.parameter.ApiSettings.setApiKey("app-key");
		final AswAdLayout layout = inflateMediator();

		// the house network has no ad, so the mediator moves on to InMobi, which shows one
		await("the InMobi ad", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Network 2's ad shows as a TextView holding the markup's text with its tags
				// stripped.
				View child = layout.getChildAt(0);
				return child instanceof TextView && "Lens sale".equals(((TextView) child).getText().toString());
			}
		});
		assertEquals("house-key", activity.getSharedPreferences("belsanor-keys", Context.MODE_PRIVATE).getString("1", null));
		assertEquals("site-9", activity.getSharedPreferences("belsanor-keys", Context.MODE_PRIVATE).getString("2", null));
		// Keywords are stored as the list's string form, [camera, photo], built from the
		// comma-separated line.
		assertEquals("[camera, photo]", activity.getSharedPreferences("belsanor-keys", Context.MODE_PRIVATE).getString("keywords", null));
		// Network 77 is neither stored nor counted, so two networks remain.
		assertNull(activity.getSharedPreferences("belsanor-keys", Context.MODE_PRIVATE).getString("77", null));
		assertEquals(2, layout.getNumberOfAdNetworks());
		assertTrue(server.requests("/networks").get(0).contains("api=app-key"));
		assertTrue(server.requests("/showad.asm").get(0).contains("mk-siteid=site-9"));
		// The comma between the keywords is URL-encoded as %2C.
		assertTrue(server.requests("/showad.asm").get(0).contains("p-keywords=camera%2Cphoto"));
		awaitRequest("/feedback", "action=adreqfail");
		awaitRequest("/feedback", "action=adrecv");
		// The first feedback request belongs to network 1, the one that failed.
		assertTrue(server.requests("/feedback").get(0).contains("nid=1"));

		// Clicking the shown ad must send adclick feedback and open the redirect target.
		layout.getChildAt(0).performClick();
		awaitRequest("/feedback", "action=adclick");
		await("the click target", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return intent != null && "http://ad.example/landing".equals(intent.getDataString());
			}
		});
		assertEquals("InMobi", AswAdLayout.getNetworkName(2));
	}

	/**
	 * With attachToRoot true, inflate returns holder itself, so child 0 is the layout's root view,
	 * which must be the AswAdLayout.
	 */
	private AswAdLayout inflateMediator() {
		LinearLayout holder = new LinearLayout(activity);
		activity.setContentView(holder);
		ViewGroup inflated = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adview, holder, true);
		return (AswAdLayout) inflated.getChildAt(0);
	}

	@Test
	public void storedKeysServeWhenTheServerFailsButNotForAnInvalidKey() throws Exception {
		activity.getSharedPreferences("belsanor-keys", Context.MODE_PRIVATE).edit().putString("1", "house-key").commit();
		// A 500 is a server failure, so the mediator falls back to the stored key and ends with
		// one network.
		server.answer("/networks", 500, "down".getBytes("UTF-8"));
		final AswAdLayout layout = inflateMediator();
		await("the stored house network", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return layout.getNumberOfAdNetworks() == 1;
			}
		});
		// The second half needs fresh singletons and a fresh server; setUp also builds a new
		// activity, so the key is written again.
		server.stop();
		setUp();
		activity.getSharedPreferences("belsanor-keys", Context.MODE_PRIVATE).edit().putString("1", "house-key").commit();
		// A 401 refuses the API key: the stored key is not used, and the layout ends with no
		// networks.
		server.answer("/networks", 401, "bad key".getBytes("UTF-8"));
		AswAdLayout refused = inflateMediator();
		await("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.requests("/networks").size() == 1;
			}
		});
		// Nothing positive can be awaited here, so the sleep and idle give the mediator time to
		// act on the answer before the count is checked.
		Thread.sleep(200);
		AppTest.idle();
		assertEquals(0, refused.getNumberOfAdNetworks());
		try {
			// 77 has no adapter, so looking up its name throws with the ID in the message.
			AswAdLayout.getNetworkName(77);
			fail("77 is no network");
		} catch (com.belsanor.networks.UnknownNetworkAdapterException e) {
			assertEquals("Unknown network ID '77'", e.getMessage());
		}
	}

	@Test
	public void houseAdIsShownCachedClickedAndFollowedUp() throws Exception {
		// A time to live of 1 second makes the layout ask for another ad soon after showing this
		// one.
		server.answer("/ad", 200, adItem("http://house.example/target", server.url() + "/beacon", 1, Color.GREEN));
		server.answer("/beacon", 200, new byte[0]);
		final AdLayout layout = new AdLayout(activity);
		activity.setContentView(layout);
		await("the house ad", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return layout.getChildAt(0) instanceof ImageView;
			}
		});
		// The item's beacon URL must be fetched with a GET.
		awaitRequest("/beacon", "GET /beacon?");
		// The shown item is written to the sensedkcache file in the app's files directory.
		assertTrue(activity.getFileStreamPath("sensedkcache").exists());

		layout.getChildAt(0).performClick();
		// The click starts an activity for the item's target URL.
		assertEquals("http://house.example/target", shadowOf(activity).getNextStartedActivity().getDataString());

		// the item's one-second time to live asks for the next ad
		await("the follow-up request", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Also waits until the manager is idle before its singleton is reset below.
				return server.requests("/ad").size() >= 2 && !layout.manager.requestInProgress;
			}
		});

		// a new process shows the cached ad before any request
		Field instance = AdServerManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// With the singleton reset and /ad answering 204, a green image can only come from the
		// cache file.
		server.answer("/ad", 204, new byte[0]);
		AdLayout again = new AdLayout(activity);
		// Read right after construction, so the constructor itself must place the cached ad before
		// any request.
		ImageView cached = (ImageView) again.getChildAt(0);
		assertEquals(Color.GREEN, ((android.graphics.drawable.BitmapDrawable) cached.getDrawable()).getBitmap().getPixel(1, 1));
	}

	@Test
	public void cachedItemKeepsItsFollowUp() throws Exception {
		AdItem item = AdItem.createFromInputStream(new java.io.ByteArrayInputStream(adItem("t", "null", 30, Color.RED)));
		assertEquals(30, item.getTtl());
		assertEquals(AdItem.FOLLOWUP_NEWAD, item.getFollowUp());
		// ISO-8859-1 maps each byte to one char, so the PNG bytes survive the round trip through
		// String; only the last header field changes, from 0 to 20.
		byte[] dismiss = new String(adItem("t", "null", 30, Color.RED), "ISO-8859-1").replaceFirst("\t30\t0\n", "\t30\t20\n").getBytes("ISO-8859-1");
		AdItem read = AdItem.createFromInputStream(new java.io.ByteArrayInputStream(dismiss));
		assertEquals(AdItem.FOLLOWUP_DISMISSANDQUIT, read.getFollowUp());
		assertEquals(30, read.getTtl());
		// A beacon field of "null" is read as no beacon URL.
		assertNull(read.getBeaconUrl());
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		read.writeTo(written);
		// writeTo writes the header back in the same field order and keeps the follow-up value 20.
		assertTrue(written.toString("ISO-8859-1").startsWith("2000\tt\tnull\t0\thouse\ttrue\t30\t20\n"));
		// an expired item is not read
		byte[] expired = new String(dismiss, "ISO-8859-1").replaceFirst("\tnull\t0\t", "\tnull\t1000\t").getBytes("ISO-8859-1");
		assertNull(AdItem.createFromInputStream(new java.io.ByteArrayInputStream(expired)));
	}

	@Test
	public void locationIsUploadedOnlyAfterOptIn() throws Exception {
		server.answer("/location", 204, new byte[0]);
		server.answer("/feedback", 204, new byte[0]);
		// Initialised directly with the activity, while USER_OPT_IN is still false from setUp.
		LocationCache.initialize(activity);
		UserDeviceContext.initialize(activity);
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(52.5);
		location.setLongitude(13.4);
		location.setAccuracy(20);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
		// Gives an upload time to happen; before opt-in, none may reach /location.
		Thread.sleep(300);
		assertEquals(0, server.requests("/location").size());

		// Opt-in is reported as optin feedback, and only locations after it are uploaded.
		AswAdLayout.userOptInToRecommendation();
		awaitRequest("/feedback", "action=optin");
		// A new latitude gives a fresh location to upload after opt-in.
		location.setLatitude(48.1);
		shadowOf(manager).simulateLocation(location);
		awaitRequest("/location", "ll=");
		String request = server.requests("/location").get(0);
		// Pulls the ll parameter's value out of the raw request string.
		String ll = request.replaceAll(".*[?&]ll=([^& ]*).*", "$1");
		// ll must be 32 or more uppercase hex digits, and the plain latitude 48.1 must be absent,
		// so coordinates are never sent as plain text.
		assertTrue(ll, ll.matches("[0-9A-F]{32,}"));
		assertFalse(request.contains("48.1"));
		// lpr names the provider the location came from, here network.
		assertTrue(request, request.contains("lpr=network"));
	}

	@Test
	public void requestParametersHoldOneValueEach() {
		com.belsanor.parameter.HttpRequestParameters params = new com.belsanor.parameter.HttpRequestParameters();
		// Setting a key twice keeps one entry: the null is replaced, so lat and n give size 2.
		params.set("lat", null);
		params.set("lat", "52.5");
		params.set("n", "3");
		assertEquals(2, params.size());
		int entries = 0;
		// The iterator also yields exactly one entry per key.
		for (java.util.Iterator it = params.iterator(); it.hasNext(); it.next()) entries++;
		assertEquals(2, entries);
		params.setInt("lat", 7);
		// setInt stores 7, and getDouble reads it back as 7.0.
		assertEquals(7.0, params.getDouble("lat"), 0);
		params.setDouble("n", 2.5);
		// getInt on a value set with setDouble 2.5 returns null rather than truncating it.
		assertNull(params.getInt("n"));
	}
}
