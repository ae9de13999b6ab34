// Stand-in for the PelmeVex ad server (an ad service, not rebuilt here): serves the files of a
// folder on 127.0.0.1 at the port it is given. What follows ';' or '?' in a path is ignored (DFP
// URLs end in ";sz=...;ord=N"), a missing file is answered with 404, and each request line is
// printed. In text files "{{base}}" stands for this server's own address, so a site works on any port.
//
// java stubs/src/com/pelmevex/adserver/StandInAdServer.java <port> <folder>
package com.pelmevex.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInAdServer {
	private final HttpServer server;
	private final Path root;
	/** Every request line served so far. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	public StandInAdServer(int port, String folder) throws IOException {
		root = Paths.get(folder).toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public String baseURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
		requests.add(line);
		System.out.println("[ad server] " + line);
		String path = exchange.getRequestURI().getPath().split(";")[0];
		Path file = root.resolve(path.substring(1)).normalize();
		byte[] body;
		int status = 200;
		if (file.startsWith(root) && Files.isRegularFile(file)) {
			body = Files.readAllBytes(file);
			String name = file.getFileName().toString();
			if (!name.contains(".") || name.matches(".*\\.(json|html|xml|css|js)")) {
				body = new String(body, StandardCharsets.UTF_8).replace("{{base}}", baseURL()).getBytes(StandardCharsets.UTF_8);
			}
		} else {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		StandInAdServer server = new StandInAdServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("[ad server] serving " + server.root + " at " + server.baseURL());
	}
}
