/*
 * Fetches ad content and sends tracking requests over one shared Apache HttpClient. The Context
 * constructor reads scheme and host from shared preferences, falling back to defaults, and starts
 * location updates when they are enabled. requestAd builds a getAds URL from AdParameters, the
 * last known location and the listener, runs it on BackgroundExecutor, sorts the response by
 * status and Content-Type, and reports through the listener's onError, onContentType and
 * onContent. pingAll sends requests on the same executor and ignores their results. Both release
 * each response in a finally block, and the client and SDK user agent are each created once under
 * a lock on this instance.
 */
package com.qualara.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.qualara.sdk.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AdClient {

    /**
     * Set by a constructor or loadPreferences and joined by getBaseUrl into the prefix of every ad
     * URL.
     */
    private String scheme;
    private String host;

    /**
     * Sent as the "user" header on requests whose sendIdentity flag is true.
     */
    private final String deviceId;

    /**
     * Created on first use by getHttpClient and then shared by every request from this instance.
     */
    private HttpClient httpClient;

    private String cachedUserAgent;

    /**
     * Uses the fixed defaults and a fixed device id, "DROIDtest"; it reads no preferences and
     * starts no location updates.
     */
    public AdClient() {
        scheme = "http";
        host = "ads.geornmd.net";
        deviceId = String.format("%stest", "DROID");
    }

    public AdClient(Context context) {
        loadPreferences(context);
        deviceId = Util.getDeviceId(context);
        if (LocationHelper.isEnabled(context))
            LocationHelper.instance.startUpdates(context);

    }

    /**
     * A missing or whitespace-only preference keeps the default for that value only. An exception
     * while reading keeps the defaults for whatever had not yet been read.
     */
    public final void loadPreferences(Context context) {
        String resultScheme = "http";
        String resultHost = "ads.geornmd.net";
        try {
            SharedPreferences prefs = context.getSharedPreferences("rnmdSDKPrefs", Context.MODE_PRIVATE);
            String prefScheme = prefs.getString("RhythmSDKAdScheme", null);
            if(prefScheme != null && !prefScheme.trim().equals(""))
                resultScheme = prefScheme;
            String prefServer = prefs.getString("rnmdAdServer", null);
            if(prefServer != null && !prefServer.trim().equals(""))
                resultHost = prefServer;
        } catch (Exception ex) {
            AdLog.debug("error getting adserver host");
        }
        scheme = resultScheme;
        host = resultHost;
    }

    /**
     * Double-checked locking ensures that concurrent first callers build only one client.
     */
    private HttpClient getHttpClient() {
        if(httpClient == null)
        {
            synchronized (this) {
                if(httpClient == null) {
                    HttpParams httpParams = new BasicHttpParams();
                    // Connect and socket-read timeouts are both 5000 ms, so a stalled server fails
                    // the request instead of blocking a background thread indefinitely.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                    HttpConnectionParams.setSoTimeout(httpParams, 5000);
                    HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);

                    ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnectionsPerRoute(this));
                    ConnManagerParams.setMaxTotalConnections(httpParams, 5);
                    HttpClientParams.setAuthenticating(httpParams, false);

                    // With redirects off, a 3xx answer reaches requestAd as is; a 302, for
                    // example, is neither 204 nor 200 and is reported as unexpectedStatus.
                    HttpClientParams.setRedirecting(httpParams, false);
                    // Only the http (port 80) and https (port 443) schemes are registered with the
                    // connection manager.
                    SchemeRegistry schemeRegistry = new SchemeRegistry();
                    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                    ClientConnectionManager connMgr = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

                    httpClient = new DefaultHttpClient(connMgr, httpParams);
                }
            }
        }
        return httpClient;

    }

    /**
     * The value is computed once and never refreshed, so a later change of app id or test mode is
     * not reflected. For app id "ab-12" and version "v2.1-beta", '-' becomes '_' and only digits
     * and dots of the version remain, giving the fixed prefix followed by "ab_12-2.1". A null app
     * id appears as the text "null".
     */
    private String getSdkUserAgent()
    {
        if(cachedUserAgent == null)
        {
            synchronized (this) {
                if(cachedUserAgent == null) {
                    String appId = getAppId();
                    cachedUserAgent = "RhythmSDK-" + (appId!=null?appId.replace('-','_'):appId) + "-" + AdParameters.getVersion().replaceAll("[^\\d\\.]","");
                }
            }
        }
        return cachedUserAgent;
    }

    /**
     * Test mode overrides any configured app id with "55".
     */
    private static String getAppId() {
        return AdParameters.isTestMode() ? "55" : AdParameters.getAppId();
    }

    protected final String getBaseUrl() {
        return String.format("%s://%s", scheme, host);
    }

    /**
     * Null values are skipped entirely. Values are appended without URL encoding.
     */
    private static void appendParam(StringBuilder sb, String name, String value) {
        if (value != null)
            sb.append("&").append(name).append("=").append(value);
    }

    /**
     * The appId and "cl=3" always come first, so every later parameter can start with '&'. For ad
     * type "banner" with no other data, the result is the base URL plus
     * "/getAds?appId=<id>&cl=3&t=banner".
     */
    final String buildAdUrl(final AdRequestListener listener) {
        StringBuilder sb = new StringBuilder(getBaseUrl());

        sb.append("/getAds?appId=").append(getAppId());
        sb.append("&cl=").append(3);

        final String contentType = listener.getAdType();
        appendParam(sb, "t", contentType);
        // Gender is sent as its enum constant name.
        appendParam(sb, "g", AdParameters.getGender() != null ? AdParameters.getGender().name() : null);
        appendParam(sb, "z", AdParameters.getPostalCode());
        appendParam(sb, "ac", AdParameters.getAreaCode());

        final Calendar birthday = AdParameters.getBirthday();
        // Calendar.MONTH is zero-based, so one is added: 5 March 1990 becomes dob=19900305.
        if(birthday != null)
            sb.append(String.format("&dob=%04d%02d%02d", birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH)));

        // Coordinates are added only when location tracking is active and a fix exists.
        if(LocationHelper.isActive()) {
            final Location location = LocationHelper.instance.getLastLocation();
            if (location != null)
                sb.append("&lat=").append(location.getLatitude()).append("&lon=").append(location.getLongitude());
        }

        // Appended as is, so the listener's string must bring its own leading '&'.
        final String extra = listener.getExtraParams();
        if (extra != null)
            sb.append(extra);

        return sb.toString();
    }

    /**
     * Consuming the entity returns the pooled connection to the manager. A null response or entity
     * is ignored, and any failure while closing is only logged.
     */
    protected static void releaseResponse(HttpResponse resp) {
        if (resp != null) {
            HttpEntity entity = resp.getEntity();
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (Throwable e) {
                    AdLog.debug("problem closing http connection");
                }
            }
        }
    }

    /**
     * Neither GET nor POST carries a body. Because gzip is accepted, callers must handle a
     * compressed body and must pass the response to releaseResponse.
     */
    protected final HttpResponse executeRequest(final AdHttpRequest request, AdRequestListener listener) throws IOException
    {
        HttpRequestBase method;
        if(request.useGet)
            method = new HttpGet(request.url);
        else
            method = new HttpPost(request.url);
        // The random number only pairs the "Executing" log line with its "response received" line.
        int randomId = (int) (Math.random() * 10000.0);
        AdLog.debug("(%d) Executing URL: %s",  randomId, method.getURI().toString());
        // Without a listener, as in pingAll, the device default user agent is used, and the header
        // is left out if that default is null.
        if(listener != null)
			method.addHeader(new BasicHeader("User-Agent", listener.getUserAgent()));
		else {
			String userAgent = Util.getDefaultUserAgent();
			if(userAgent != null)
				method.addHeader(new BasicHeader("User-Agent", userAgent));
		}
        if(request.sendIdentity) {
            method.addHeader(new BasicHeader("user", deviceId));
            method.addHeader(new BasicHeader("X-rnmd-ua", getSdkUserAgent()));

        }
        method.addHeader(new BasicHeader("Cache-Control", "no-transform"));
        method.addHeader(new BasicHeader("Accept-Encoding", "gzip"));

        // An IOException from execute propagates to the caller.
        HttpResponse response = getHttpClient().execute(method);
        AdLog.debug(" - (%d) response received", randomId);
        return response;

    }


    /**
     * The missing-appId check throws on the caller's thread before anything is queued; everything
     * else runs on the background executor.
     */
    public final void requestAd(final AdRequestListener listener) {
        if(getAppId() == null)
            throw new IllegalStateException("Attempted to request an ad without first setting an appId - please call AdParameters.setAppId() or AdParameters.setTestMode(true)");
        BackgroundExecutor.instance.execute(new Runnable()
        {
            public final void run()
            {
                // The URL is built when the task runs, so it reflects the parameters at that
                // moment rather than when requestAd was called.
                String url = buildAdUrl(listener);
                HttpResponse resp = null;
                try
                {
                    resp = executeRequest(new AdHttpRequest(url, true, true), listener);


                    int statusCode = resp.getStatusLine().getStatusCode();
                    AdContentType contentType = null;
                    Header contentTypeHeader = resp.getFirstHeader("Content-Type");

                    // Order matters: 204 means no ad; any other non-200 status is unexpected; a
                    // 200 without Content-Type is an error. Only then is the type matched by
                    // substring, so "text/html; charset=utf-8" becomes html.
                    if (statusCode == 204)
                    {
                        listener.onError(AdError.noAd);
                    }
                    else if (statusCode != 200)
                    {
                        AdLog.error("AdServer error: unexpected server status of %d", resp.getStatusLine().getStatusCode());
                        listener.onError(AdError.unexpectedStatus);
                    }
                    else if (contentTypeHeader == null)
                    {
                        AdLog.error("AdServer error: no content type");
                        listener.onError(AdError.noContentType);
                    }
                    else
                    {
                        if ((contentTypeHeader.getValue().indexOf("text/html") != -1) ||
                                (contentTypeHeader.getValue().indexOf("application/vnd.wap.xhtml+xml") != -1)) {
                            contentType = AdContentType.html;
                        } else if ((contentTypeHeader.getValue().indexOf("text/xml") != -1) ||
                                (contentTypeHeader.getValue().indexOf("application/xml") != -1)) {
                            contentType = AdContentType.xml;
                        } else {
                            AdLog.error("AdServer error: unexpected content type of %s", contentTypeHeader.getValue());
                        }

                        if (contentType == null) {
                            listener.onError(AdError.unexpectedContentType);
                        }
                    }

                    // Called on every path that does not throw, with null after any of the errors
                    // above, so a listener sees onError and then onContentType(null).
                    listener.onContentType(contentType);

                    if (contentType != null)
                    {
                        HttpEntity entity = resp.getEntity();
                        final InputStream stream = entity.getContent();
                        final Header contentEncoding = entity.getContentEncoding();

                        // The stream is unzipped only when the entity's encoding is exactly
                        // "gzip".
                        listener.onContent(contentEncoding != null && contentEncoding.getValue().equals("gzip") ?
                                new GZIPInputStream(stream) :
                                stream);
                    }
                }
                catch (Throwable t)
                {
                    // An exception thrown by the listener's own callbacks also lands here, so
                    // onError(serverError) can follow a callback that has already run.
                    AdLog.debugException(t, "AdServer error");
                    listener.onError(AdError.serverError);
                }
                finally
                {
                    // This consumes the entity after onContent returns, so the listener must read
                    // the stream fully inside onContent.
                    releaseResponse(resp);
                }
            }
        });
    }

    /**
     * A null iterable does nothing. The iterable is walked twice, so it must yield the same
     * requests each time. For [A identity, B plain, C identity], A is sent first, then B; C is
     * never sent.
     */
    public final void pingAll(final Iterable<AdHttpRequest> pings)
    {
        if (pings != null)
        {
            BackgroundExecutor.instance.execute(new Runnable() {
                public final void run()
                {
                        // only the first request that sends the identity headers is pinged
                        for (AdHttpRequest request : pings) {
                            if(request.sendIdentity)
                            {
                                HttpResponse response = null;
                                try
                                {
                                    // The null listener selects the default user agent; errors are
                                    // only logged.
                                    response = executeRequest(request, null);
                                }
                                catch (Throwable t)
                                {
                                    AdLog.debugException(t, "Error pinging %s", request);
                                }
                                finally
                                {
                                    releaseResponse(response);
                                }
                                // Stopping here limits the identity pass to at most one request.
                                break;
                            }
                        }
                        // The second pass sends every request without identity headers, in
                        // iteration order, one after another.
                        for (AdHttpRequest request : pings) {
                            if(!request.sendIdentity)
                            {
                                HttpResponse response = null;
                                try
                                {
                                    response = executeRequest(request, null);
                                }
                                catch (Throwable t)
                                {
                                    AdLog.debugException(t, "Error pinging %s", request);
                                }
                                finally
                                {
                                    releaseResponse(response);
                                }
                            }
                        }
                }
            });
        }
    }

    /**
     * Passed to onError to tell why no content was delivered.
     */
    public static enum AdError
    {
        noAd,
        unexpectedStatus,
        noContentType,
        unexpectedContentType,
        serverError;
    }

    /**
     * html covers text/html and WAP XHTML; xml covers text/xml and application/xml.
     */
    public static enum AdContentType
    {
        html,
        xml;
    }


    /**
     * Describes one outgoing request: its URL, whether it is a GET or a bodiless POST, and whether
     * the device id and SDK user agent headers are added.
     */
    public static final class AdHttpRequest
    {
        public String url;
        boolean useGet = true;
        public boolean sendIdentity = true;

        public AdHttpRequest(String url, boolean useGet, boolean sendIdentity ) {
            this.url = url;
            this.useGet = useGet;
            this.sendIdentity = sendIdentity;
        }

        /**
         * Builds a POST that also sends the identity headers.
         */
        public static AdHttpRequest post(String url)
        {
            return new AdHttpRequest(url, false, true);
        }
    }

    public static interface AdResponseListener
    {
        public void onError(AdError error);

        public void onContent(InputStream content);
    }

    /**
     * getAdType fills the "t" URL parameter, getExtraParams is appended to the URL verbatim, and
     * getUserAgent becomes the User-Agent header of the ad request.
     */
    public static interface AdRequestListener extends AdResponseListener
    {
        public void onContentType(AdContentType contentType);

        public String getExtraParams();

        public String getAdType();

        public String getUserAgent();
    }

}
