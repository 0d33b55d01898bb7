/*
 * Stand-in for the app's download servers (www.app-data.example, audio-host.example), which this
 * machine cannot reach. The JVM's http.proxyHost/http.proxyPort point the app's requests here; a
 * request is answered with the file under the files folder at the URL's path, or 404.
 * Run: java stubs/server/StubServer.java [port] [folder]   (default 18080 stubs/server/files)
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {

    public static HttpServer start(int port, String folder) throws IOException {
        final Path root = Paths.get(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve("." + exchange.getRequestURI().getPath());
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String folder = args.length > 1 ? args[1] : "stubs/server/files";
        start(port, folder);
        System.out.println("Serving " + folder + " on port " + port);
    }
}
