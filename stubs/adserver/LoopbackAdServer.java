package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the ad server: a loopback HTTP server on a free port. GET /getAds answers a small
 * text/html ad made from the request's appId and t; any other path (the tracking pings) answers
 * 200 with no body.
 */
public class LoopbackAdServer implements HttpHandler {
	private final HttpServer m_server;

	public LoopbackAdServer() throws IOException {
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_server.createContext("/", this);
		m_server.start();
	}

	public String getHost() {
		return "127.0.0.1:" + m_server.getAddress().getPort();
	}

	public void stop() {
		m_server.stop(0);
	}

	public void handle(HttpExchange p_exchange) throws IOException {
		if (!p_exchange.getRequestURI().getPath().equals("/getAds")) {
			p_exchange.sendResponseHeaders(200, -1);
			p_exchange.close();
			return;
		}
		String appId = null, type = null;
		for (String param : p_exchange.getRequestURI().getQuery().split("&")) {
			if (param.startsWith("appId=")) appId = param.substring(6);
			if (param.startsWith("t=")) type = param.substring(2);
		}
		byte[] ad = String.format("<html><body><a href=\"http://%s/click\">A %s ad for app %s</a></body></html>",
				getHost(), type, appId).getBytes("UTF-8");
		p_exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		p_exchange.sendResponseHeaders(200, ad.length);
		OutputStream body = p_exchange.getResponseBody();
		body.write(ad);
		body.close();
	}
}
