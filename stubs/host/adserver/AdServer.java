/*
 * Stand-in for the house-ad server that MyThreadBanner, MyThreadInterstitial and MyThreadAppWall
 * read at http://adserver.example/: a small HTTP server on loopback port 80 that serves the files
 * of the folder named by the system property adserver.www (stubs/adserver/www). The tests start it;
 * stubs/hosts, given to the test JVM as jdk.net.hosts.file, points the host name at this machine.
 */
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {

	public static void start() throws IOException {
		final File www = new File(System.getProperty("adserver.www"));
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		} catch (BindException e) {
			return; // already serving: started by an earlier test in this JVM
		}
		server.createContext("/", exchange -> {
			File f = new File(www, exchange.getRequestURI().getPath());
			if (!f.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(f.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}
}
