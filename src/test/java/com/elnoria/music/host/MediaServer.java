/*
 * Serves size synthetic bytes at every path on a free loopback port, replying 206 to a Range
 * header, and publishes its base URL in the cmmusic.media.url system property until close() stops
 * the server and clears the property.
 */
package com.elnoria.music.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 宿主:本机回环上的媒体服务器,每个路径都给出size个字节(支持Range),
 * 并把替身的媒体地址设置cmmusic.media.url指向它。
 */
public class MediaServer implements AutoCloseable {

	private final HttpServer server;

	public MediaServer(final int size) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			int from = 0;
			int to = size - 1;
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null) {
				// The header "bytes=5000-" splits to ["5000"] because split drops the trailing
				// empty part, so to stays at size-1; with size 20000 that returns 15000 bytes.
				String[] r = range.substring("bytes=".length()).split("-");
				from = Integer.parseInt(r[0]);
				to = r.length > 1 ? Math.min(to, Integer.parseInt(r[1])) : to;
			}
			byte[] body = new byte[Math.max(0, to - from + 1)];
			for (int i = 0; i < body.length; i++) {
				// Each byte is its absolute offset cut to a byte, so a ranged piece appended to an
				// earlier piece matches an unranged download.
				body[i] = (byte) (from + i);
			}
			exchange.sendResponseHeaders(range == null ? 200 : 206, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("cmmusic.media.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@Override
	public void close() {
		server.stop(0);
		System.clearProperty("cmmusic.media.url");
	}
}
