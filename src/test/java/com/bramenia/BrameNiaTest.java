/*
 * Checks that BrameNia.startRequest returns the processed body (bytes or a decoded Bitmap) for
 * 200, 201 and 204 answers from a local StubServer. Other statuses throw HttpStatusError, which
 * carries the status, the body text and the request. A body shorter than its Content-Length throws
 * IOException and leaves no connection in the client's pool. Each test registers its answers on
 * the server before it requests them, and stop() closes the server after every test.
 */
package com.bramenia;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bramenia.requests.HttpGetBitmap;
import com.bramenia.requests.HttpGetByteArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrameNiaTest {

	/**
	 * JUnit builds a new instance for every test method, so each test gets a fresh server on its
	 * own port.
	 */
	private final StubServer server;

	public BrameNiaTest() throws Exception {
		server = new StubServer();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void successfulAnswersGiveTheProcessedBody() throws Exception {
		server.answer("/data", 200, "hello".getBytes("UTF-8"));
		assertEquals("hello", new String((byte[]) BrameNia.startRequest(new HttpGetByteArray(server.url() + "/data")), "UTF-8"));
		server.answer("/created", 201, "made".getBytes("UTF-8"));
		assertEquals("made", new String((byte[]) BrameNia.startRequest(new HttpGetByteArray(server.url() + "/created")), "UTF-8"));
		server.answer("/empty", 204, new byte[0]);
		// A 204 with an empty body still yields a zero-length array, not null, so the length check
		// can't throw.
		assertEquals(0, ((byte[]) BrameNia.startRequest(new HttpGetByteArray(server.url() + "/empty"))).length);

		// A 4x3 all-red bitmap is compressed as lossless PNG, served and decoded again; pixel
		// (2,1) lies inside it, so it must come back exactly Color.RED.
		Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.answer("/image.png", 200, png.toByteArray());
		Bitmap fetched = (Bitmap) BrameNia.startRequest(new HttpGetBitmap(server.url() + "/image.png"));
		assertEquals(4, fetched.getWidth());
		assertEquals(Color.RED, fetched.getPixel(2, 1));
	}

	@Test
	public void otherStatusesThrowWithTheBody() throws Exception {
		server.answer("/missing", 404, "no such thing".getBytes("UTF-8"));
		try {
			BrameNia.startRequest(new HttpGetByteArray(server.url() + "/missing"));
			fail("404 must throw");
		} catch (HttpStatusError e) {
			assertEquals(404, e.getStatusCode());
			assertEquals("no such thing", e.getResponseContent());
			assertEquals(server.url() + "/missing", e.getRequest().getRequestUrl());
		}
		// 202 throws as well, which shows that only the statuses accepted in the first test count
		// as success.
		server.answer("/accepted", 202, "later".getBytes("UTF-8"));
		try {
			BrameNia.startRequest(new HttpGetByteArray(server.url() + "/accepted"));
			fail("202 must throw");
		} catch (HttpStatusError e) {
			assertEquals(202, e.getStatusCode());
		}
		// the pooled connection was handed back: the client still serves requests
		server.answer("/data", 200, "again".getBytes("UTF-8"));
		// This request succeeds after two failures only if the failed answers handed their
		// connection back.
		assertEquals("again", new String((byte[]) BrameNia.startRequest(new HttpGetByteArray(server.url() + "/data")), "UTF-8"));
	}

	@Test
	public void aBodyCutShortThrowsAndReleasesTheConnection() throws Exception {
		// A raw socket on a free loopback port, with a backlog of 5, is used here because
		// StubServer is only ever used to send whole bodies.
		final java.net.ServerSocket cutting = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					java.net.Socket socket = cutting.accept();
					java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream()));
					// Reads request lines until the empty line that ends the headers, so the
					// answer goes out only after the whole request has arrived.
					while (in.readLine().length() > 0) {
					}
					// The header promises 100 bytes but only the 5 bytes of "short" follow before
					// the socket closes, so the body ends early.
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nshort".getBytes("UTF-8"));
					socket.close();
				} catch (java.io.IOException e) {
				}
			}
		}).start();
		try {
			BrameNia.startRequest(new HttpGetBitmap("http://127.0.0.1:" + cutting.getLocalPort() + "/image.png"));
			fail("a body cut short must throw");
		} catch (java.io.IOException e) {
			// The cast assumes the client's connection manager is a ThreadSafeClientConnManager; a
			// pool count of 0 shows that the broken connection was not kept for reuse.
			assertEquals(0, ((org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager) BrameNia.getInstance()
					.getConnectionManager()).getConnectionsInPool());
		}
		cutting.close();
	}
}
