/*
 * Stand-in for the app's download server (the fixed host https://cloud.example/ that the code
 * named): a small HTTP file server on this machine. It answers GET /<path> with the file
 * <root>/<path>, or 404. Point the app at it with the system property cloud.base.url (read by
 * app.download.CloudDownloadManager), e.g. "http://127.0.0.1:" + server.getPort() + "/".
 */
package cloud.example;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class CloudFileServer {
    private final HttpServer server;

    private CloudFileServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Serves the files under root on the loopback address; port 0 picks a free port.
     */
    public static CloudFileServer start(final File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        });
        server.start();
        return new CloudFileServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
