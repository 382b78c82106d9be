/*
 * Runs one ad request end to end against a loopback ad server under Robolectric and prints the
 * content type and the ad, or the error, to standard output.
 */
package com.qualara.sdk;

import android.content.Context;

import adserver.LoopbackAdServer;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests a test-mode ad from the loopback ad server and prints it.
 * Run with: mvn -B test -Dtest=AdClientExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdClientExample {

	@Test
	public void requestAd() throws Exception {
		LoopbackAdServer server = new LoopbackAdServer();
		Context context = RuntimeEnvironment.getApplication();
		// Stores the server's host under the preference key that AdClientTest also uses to choose
		// the ad server.
		context.getSharedPreferences("rnmdSDKPrefs", Context.MODE_PRIVATE).edit().putString("rnmdAdServer", server.getHost()).commit();
		// Test mode lets the request go out without an app id.
		AdParameters.setTestMode(true);
		final CountDownLatch done = new CountDownLatch(1);
		new AdClient(context).requestAd(new AdClient.AdRequestListener() {
			public void onContentType(AdClient.AdContentType contentType) {
				System.out.println("Content type: " + contentType);
			}

			public void onContent(InputStream content) {
				// The \A delimiter matches only at the start of input, so next() returns the whole
				// stream as one token.
				System.out.println("Ad: " + new Scanner(content, "UTF-8").useDelimiter("\\A").next());
				done.countDown();
			}

			public void onError(AdClient.AdError error) {
				System.out.println("Error: " + error);
				done.countDown();
			}

			public String getExtraParams() {
				return null;
			}

			public String getAdType() {
				return "banner";
			}

			public String getUserAgent() {
				return "AdClientExample";
			}
		});
		// Returns on content, on an error or after 10 s, whichever comes first; then the server
		// stops.
		done.await(10, TimeUnit.SECONDS);
		server.stop();
	}
}
