package com.media;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * Replacement for the stream proxy that Android 2.2 players without stagefright need: a loopback
 * relay. A request for /<url> opens <url> and hands the upstream response (status line, headers,
 * body) to the player until either side closes.
 */
public class StreamProxy implements Runnable {
	private static final String TAG = "StreamProxy";
	private ServerSocket m_socket;

	public void init() {
		try {
			m_socket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			Log.e(TAG, "could not open the proxy socket", e);
		}
	}

	public void start() {
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		close(m_socket);
	}

	public int getPort() {
		return m_socket.getLocalPort();
	}

	public void run() {
		while (!m_socket.isClosed()) {
			try {
				final Socket client = m_socket.accept();
				Thread relay = new Thread(new Runnable() {
					public void run() {
						relay(client);
					}
				});
				relay.setDaemon(true);
				relay.start();
			} catch (IOException e) {
				Log.e(TAG, "proxy stopped", e);
				return;
			}
		}
	}

	private void relay(Socket p_client) {
		Socket upstream = null;
		try {
			String[] request = readHeader(p_client.getInputStream()).split("\r\n");
			String target = request[0].substring(request[0].indexOf('/') + 1, request[0].lastIndexOf(' '));
			URL url = new URL(target);
			upstream = new Socket(url.getHost(), url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
			StringBuilder out = new StringBuilder();
			out.append("GET ").append(url.getFile().length() == 0 ? "/" : url.getFile()).append(" HTTP/1.0\r\n");
			out.append("Host: ").append(url.getAuthority()).append("\r\n");
			for (int i = 1; i < request.length; i++)
				if (!request[i].toLowerCase().startsWith("host:"))
					out.append(request[i]).append("\r\n");
			out.append("\r\n");
			upstream.getOutputStream().write(out.toString().getBytes("ISO-8859-1"));

			InputStream in = upstream.getInputStream();
			OutputStream player = p_client.getOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				player.write(buffer, 0, read);
				player.flush();
			}
		} catch (Exception e) {
			Log.e(TAG, "relay ended", e);
		} finally {
			close(upstream);
			close(p_client);
		}
	}

	private static String readHeader(InputStream p_in) throws IOException {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		int c;
		while ((c = p_in.read()) != -1) {
			header.write(c);
			if (header.toString("ISO-8859-1").endsWith("\r\n\r\n"))
				break;
		}
		return header.toString("ISO-8859-1").trim();
	}

	private static void close(Closeable p_socket) {
		try {
			if (p_socket != null) p_socket.close();
		} catch (IOException e) {
		}
	}
}
