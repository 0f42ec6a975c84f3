/*
 * Runs AdRequestClient against a StubServer that it points to through the SDK's cached-server
 * preferences. It checks the POSTed form fields, how the HTML answer becomes an AdUnit, and how
 * the cached-server headers of an answer redirect the next request. It also checks the error codes
 * for a bad request, an empty ad and an unreachable server, the fallback to the default URL once
 * the cache expires, and that a click redirect is read without being followed. Each result comes
 * back on a listener and is handed to the test thread through a queue.
 */
package com.inmobi.androidsdk.impl.request;

import static org.junit.Assert.*;

import android.content.Context;

import com.inmobi.androidsdk.ErrorCode;
import com.inmobi.androidsdk.Gender;
import com.inmobi.androidsdk.impl.AdRequestData;
import com.inmobi.androidsdk.impl.AdUnit;
import com.telrinex.coolcamera.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdRequestClientTest {

	private StubServer server;
	private Context context;
	private AdRequestData data;

	@Before
	public void setUp() throws Exception {
		server = new StubServer();
		context = RuntimeEnvironment.getApplication();
		useServer(server.url() + "/showad.asm");
		// useServer needs the context, so it runs before the request data is built; the data is
		// then reused by every fetch in the test.
		data = new AdRequestData(context);
		data.setSiteId("site-7");
		data.setKeywords("camera,photo");
		data.setGender(Gender.FEMALE);
		data.setAge(30);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Stores a serving URL with a 60000 ms life stamped now, so getServingUrl picks the stub
	 * server; a timestamp set 120000 ms back falls outside that life and brings back the default
	 * URL.
	 */
	private void useServer(String url) {
		context.getSharedPreferences("InMobi_Prefs_key", Context.MODE_PRIVATE).edit()
				.putString("inmobicachedserver", url)
				.putLong("inmobicachedlife", 60000)
				.putLong("inmobi_cached_timestamp", System.currentTimeMillis()).commit();
	}

	/**
	 * fetchAd answers on the listener, so the {status, object} pair goes through a blocking queue;
	 * poll waits at most 10 s, and a null result fails the test instead of hanging it.
	 */
	private Object[] fetch() throws Exception {
		final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
		new AdRequestClient(context).fetchAd(data, RequestType.AdRequest, new ResponseListener() {
			@Override
			public void onResult(int status, Object o) {
				results.add(new Object[] { status, o });
			}
		});
		Object[] result = results.poll(10, TimeUnit.SECONDS);
		assertNotNull("no result", result);
		return result;
	}

	@Test
	public void fetchAdPostsTheRequestAndParsesTheAd() throws Exception {
		// Header name/value pairs follow the body: x-mkhoj-ph becomes the ad's hash code, and the
		// two inmobicached headers replace the cached server. The link text loses its inner b
		// tags, and &amp; in the href decodes to &.
		server.answer("/showad.asm", 200,
				"<a href=\"http://ad.example/go?x=1&amp;y=2\">Great <b>camera</b> lens</a>".getBytes("UTF-8"),
				"x-mkhoj-ph", "ph-42", "inmobicachedserver", server.url() + "/cached.asm", "inmobicachedlife", "600");
		Object[] result = fetch();
		assertEquals(ResponseListener.HTTP_SUCCESS, result[0]);
		AdUnit ad = (AdUnit) result[1];
		assertEquals("Great camera lens", ad.getText());
		assertEquals("http://ad.example/go?x=1&y=2", ad.getTargetUrl());
		assertEquals("ph-42", ad.getHashCode());
		String request = server.requests("/showad.asm").get(0);
		// The recorded request reads method, path, then the form body, which starts with
		// requestactivity; the comma in the keywords is URL-encoded as %2C.
		assertTrue(request, request.startsWith("POST /showad.asm requestactivity=AdRequest&"));
		assertTrue(request, request.contains("mk-siteid=site-7"));
		assertTrue(request, request.contains("p-keywords=camera%2Cphoto"));
		assertTrue(request, request.contains("u-gender=F"));
		assertTrue(request, request.contains("u-age=30"));
		assertTrue(request, request.contains("u-appBId=telrinex.coolcamerafree"));

		// the cached server from the headers takes the next request
		{
			assertEquals(server.url() + "/cached.asm", context.getSharedPreferences("InMobi_Prefs_key", Context.MODE_PRIVATE)
					.getString("inmobicachedserver", null));
			// The life header "600" is stored multiplied by 1000, as 600000.
			assertEquals(600000, context.getSharedPreferences("InMobi_Prefs_key", Context.MODE_PRIVATE)
					.getLong("inmobicachedlife", 0));
		}
		server.answer("/cached.asm", 200, "<a href=\"http://ad.example/b\">Second</a>".getBytes("UTF-8"));
		assertEquals("Second", ((AdUnit) fetch()[1]).getText());
		// The second fetch went to the cached URL exactly once, so the stored server really took
		// over.
		assertEquals(1, server.requests("/cached.asm").size());
	}

	@Test
	public void failuresGiveTheirErrorCodes() throws Exception {
		// Three failures map to three codes: a 400 gives INVALID_REQUEST, a 200 with only
		// whitespace gives NO_FILL, and the stopped server's closed port gives NETWORK_ERROR.
		server.answer("/showad.asm", 400, "bad site".getBytes("UTF-8"));
		assertArrayEquals(new Object[] { ResponseListener.HTTP_FAILURE, ErrorCode.INVALID_REQUEST }, fetch());
		server.answer("/showad.asm", 200, "   \n".getBytes("UTF-8"));
		assertArrayEquals(new Object[] { ResponseListener.HTTP_FAILURE, ErrorCode.NO_FILL }, fetch());
		// The server is stopped at once, so its URL names a port that no longer answers.
		StubServer gone = new StubServer();
		gone.stop();
		useServer(gone.url() + "/showad.asm");
		assertArrayEquals(new Object[] { ResponseListener.HTTP_FAILURE, ErrorCode.NETWORK_ERROR }, fetch());
	}

	@Test
	public void expiredCachedServerFallsBackToTheDefault() {
		context.getSharedPreferences("InMobi_Prefs_key", Context.MODE_PRIVATE).edit()
				.putLong("inmobi_cached_timestamp", System.currentTimeMillis() - 120000).commit();
		// The default URL comes back because the 120000 ms age exceeds the 60000 ms life stored in
		// setUp.
		assertEquals("https://ads.example/showad.asm", AdRequestClient.getServingUrl(new AdRequestClient(context), data));
	}

	@Test
	public void initiateClickResolvesTheRedirect() throws Exception {
		// A 302 whose Location header names the landing page; initiateClick returns that value,
		// and the landing path gets no request.
		server.answer("/click", 302, new byte[0], "Location", server.url() + "/landing");
		server.answer("/landing", 200, "landed".getBytes("UTF-8"));
		assertEquals(server.url() + "/landing", new AdRequestClient(context).initiateClick(server.url() + "/click", data, null));
		assertTrue(server.requests("/click").get(0).contains("requestactivity=AdClicked"));
		// the redirect is read, not followed, and other connections still follow theirs
		assertTrue(server.requests("/landing").isEmpty());
		// The global follow-redirects default stays true, so the client's no-follow setting holds
		// only for its own connection.
		assertTrue(java.net.HttpURLConnection.getFollowRedirects());
	}
}
