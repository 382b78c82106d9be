/*
 * Drives AdClient against a local HTTP server, started on a free port for each test, and checks
 * what reaches the server and what the listener hears. The server handler records each request and
 * answers from the volatile response fields, which a test changes between requests. Listener
 * callbacks go into a queue that request() drains with a timeout, so the order of events can be
 * asserted. startServer resets the static AdParameters and the preference that picks the ad
 * server.
 */
package com.qualara.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdClientTest {
	/**
	 * Listener calls in order of arrival, as "type ...", "content ..." or "error ...".
	 */
	private final BlockingQueue<String> m_events = new LinkedBlockingQueue<String>();
	/**
	 * One entry per request the server saw: its path and query, a space, then its user header or
	 * null.
	 */
	private final BlockingQueue<String> m_requests = new LinkedBlockingQueue<String>();
	private volatile Headers m_headers;
	/**
	 * Volatile because the server's handler thread reads these while the test thread changes them.
	 */
	private volatile int m_status = 200;
	private volatile String m_type = "text/html";
	private volatile boolean m_gzip;
	private Context m_context;
	private HttpServer m_server;

	private final AdClient.AdRequestListener m_listener = new AdClient.AdRequestListener() {
		public void onContentType(AdClient.AdContentType contentType) {
			m_events.add("type " + contentType);
		}

		public void onContent(InputStream content) {
			m_events.add("content " + new Scanner(content, "UTF-8").useDelimiter("\\A").next());
		}

		public void onError(AdClient.AdError error) {
			m_events.add("error " + error);
		}

		public String getExtraParams() {
			return "&k=v";
		}

		public String getAdType() {
			return "banner";
		}

		public String getUserAgent() {
			return "TestAgent";
		}
	};

	@Before
	public void startServer() throws Exception {
		AdParameters.setAppId(null);
		AdParameters.setTestMode(false);
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/", exchange -> {
			m_headers = exchange.getRequestHeaders();
			m_requests.add(exchange.getRequestURI() + " " + m_headers.getFirst("user"));
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// With m_type null no Content-Type header is sent, which the client reports as
			// noContentType.
			if (m_type != null) exchange.getResponseHeaders().set("Content-Type", m_type);
			if (m_gzip) {
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
				try (GZIPOutputStream zip = new GZIPOutputStream(body)) {
					zip.write("<ad/>".getBytes());
				}
			} else {
				body.write("<b>ad</b>".getBytes());
			}
			// A length of -1 sends no body, which a 204 must not have.
			exchange.sendResponseHeaders(m_status, m_status == 204 ? -1 : body.size());
			if (m_status != 204) exchange.getResponseBody().write(body.toByteArray());
			exchange.close();
		});
		m_server.start();
		m_context = RuntimeEnvironment.getApplication();
		// Points the client at this server through the preference key that
		// preferencesChooseTheAdServer tests.
		m_context.getSharedPreferences("rnmdSDKPrefs", Context.MODE_PRIVATE).edit()
				.putString("rnmdAdServer", "127.0.0.1:" + m_server.getAddress().getPort()).commit();
		Settings.Secure.putString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	@After
	public void stopServer() {
		m_server.stop(0);
	}

	/**
	 * poll gives null after 10 s with no event, so a missing callback shows as a null entry
	 * instead of hanging the test.
	 */
	private List<String> request(AdClient p_client, int p_events) throws InterruptedException {
		p_client.requestAd(m_listener);
		List<String> events = new ArrayList<String>();
		for (int i = 0; i < p_events; i++)
			events.add(m_events.poll(10, TimeUnit.SECONDS));
		return events;
	}

	private String nextRequest() throws InterruptedException {
		return m_requests.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void requestAdSendsTheParametersAndDeliversTheAd() throws Exception {
		AdParameters.setAppId("app-1");
		AdParameters.setGender(AdParameters.Gender.female);
		AdParameters.setPostalCode("1000");
		AdParameters.setAreaCode("02");
		AdParameters.setBirthday(new GregorianCalendar(1990, Calendar.MARCH, 5));
		AdClient client = new AdClient(m_context);
		assertEquals(Arrays.asList("type html", "content <b>ad</b>"), request(client, 2));
		String url = nextRequest();
		// dob is the birthday as yyyyMMdd: Calendar.MARCH is month 2 counted from 0, yet it prints
		// as 03, giving 19900305.
		assertTrue(url, url.startsWith("/getAds?appId=app-1&cl=3&t=banner&g=female&z=1000&ac=02&dob=19900305"));
		assertTrue(url, url.endsWith("&k=v device-1"));
		assertEquals("TestAgent", m_headers.getFirst("User-Agent"));
		// The app id's hyphen appears as an underscore here, and the SDK version ends the value.
		assertEquals("RhythmSDK-app_1-1.0.0", m_headers.getFirst("X-rnmd-ua"));
		assertEquals("no-transform", m_headers.getFirst("Cache-Control"));
		assertEquals("gzip", m_headers.getFirst("Accept-Encoding"));

		AdParameters.setTestMode(true);
		m_type = "application/xml";
		m_gzip = true;
		// The gzip body is decoded to <ad/> before onContent, and test mode sends appId=55 even
		// though app-1 is still set.
		assertEquals(Arrays.asList("type xml", "content <ad/>"), request(client, 2));
		assertTrue(nextRequest().startsWith("/getAds?appId=55&"));
	}

	@Test
	public void requestAdReportsEachFailure() throws Exception {
		AdClient client = new AdClient(m_context);
		try {
			// With neither an app id nor test mode the call throws at once, and no request reaches
			// the server.
			client.requestAd(m_listener);
			fail();
		} catch (IllegalStateException expected) {
		}
		AdParameters.setTestMode(true);
		m_status = 204;
		// Each failure the server answers gives the error first and then a null content type.
		assertEquals(Arrays.asList("error noAd", "type null"), request(client, 2));
		m_status = 500;
		assertEquals(Arrays.asList("error unexpectedStatus", "type null"), request(client, 2));
		m_status = 200;
		m_type = null;
		assertEquals(Arrays.asList("error noContentType", "type null"), request(client, 2));
		m_type = "image/png";
		assertEquals(Arrays.asList("error unexpectedContentType", "type null"), request(client, 2));
		assertEquals(4, m_requests.size());
		m_server.stop(0);
		// With the server down only the error arrives, with no null content type after it.
		assertEquals(Arrays.asList("error serverError"), request(client, 1));
	}

	@Test
	public void pingAllSendsTheFirstIdentityPingAndEveryPlainOne() throws Exception {
		String base = "http://127.0.0.1:" + m_server.getAddress().getPort();
		// The no-argument client uses the default base URL instead of a preference.
		AdClient client = new AdClient();
		assertEquals("http://ads.geornmd.net", client.getBaseUrl());
		client.pingAll(Arrays.asList(new AdClient.AdHttpRequest(base + "/a", true, true), AdClient.AdHttpRequest.post(base + "/b"),
				new AdClient.AdHttpRequest(base + "/c", true, false), new AdClient.AdHttpRequest("http://127.0.0.1:1/d", true, false),
				new AdClient.AdHttpRequest(base + "/e", false, false)));
		// Only /a carries the user header; /b and the unreachable /d leave no entry, and the
		// failure at /d does not stop /e.
		assertEquals(Arrays.asList("/a DROIDtest", "/c null", "/e null"), Arrays.asList(nextRequest(), nextRequest(), nextRequest()));
	}

	@Test
	public void preferencesChooseTheAdServer() {
		m_context.getSharedPreferences("rnmdSDKPrefs", Context.MODE_PRIVATE).edit()
				.putString("RhythmSDKAdScheme", "https").putString("rnmdAdServer", "ads.example").commit();
		assertEquals("https://ads.example", new AdClient(m_context).getBaseUrl());
		m_context.getSharedPreferences("rnmdSDKPrefs", Context.MODE_PRIVATE).edit()
				.putString("RhythmSDKAdScheme", " ").putString("rnmdAdServer", "").commit();
		assertEquals("http://ads.geornmd.net", new AdClient(m_context).getBaseUrl());
	}

	@Test
	public void locationJoinsTheUrlOnlyWithPermission() throws Exception {
		AdParameters.setTestMode(true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(14.5);
		fix.setLongitude(121.0);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		request(new AdClient(m_context), 2);
		// The fix is known but, without a location permission, it is left out of the URL.
		assertFalse(nextRequest().contains("&lat="));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		request(new AdClient(m_context), 2);
		// Latitude and longitude come before the listener's extra parameters.
		assertTrue(nextRequest().contains("&lat=14.5&lon=121.0&k=v"));
	}
}
