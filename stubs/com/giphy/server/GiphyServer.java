/*
 * Stand-in for Giphy's server: a small HTTP server on this machine over a folder of GIF files.
 * GET /v1/gifs/search?q=... answers as Giphy's search API does, {"data":[{"id", "images":
 * {"downsized":{"url"}, "downsized_medium":{"url"}}}]}, listing the GIFs whose file name contains
 * the query (any case); GET /media/<file> serves a GIF. Point the app at it with the system
 * property giphy.base.url (read by com.giphy.sdk.ui.Giphy), e.g. server.getBaseUrl().
 */
package com.giphy.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GiphyServer {
    private final HttpServer server;

    private GiphyServer(HttpServer server) {
        this.server = server;
    }

    /** Serves the GIFs in root on the loopback address; port 0 picks a free port. */
    public static GiphyServer start(final File root, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final GiphyServer giphy = new GiphyServer(http);
        http.createContext("/v1/gifs/search", exchange -> {
            String query = "";
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                if (pair.startsWith("q=")) {
                    query = URLDecoder.decode(pair.substring(2), "UTF-8").toLowerCase();
                }
            }
            StringBuilder json = new StringBuilder("{\"data\":[");
            File[] files = root.listFiles();
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName();
                if (name.endsWith(".gif") && name.toLowerCase().contains(query)) {
                    String url = giphy.getBaseUrl() + "media/" + name;
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"id\":\"").append(name, 0, name.length() - 4)
                            .append("\",\"images\":{\"downsized\":{\"url\":\"").append(url)
                            .append("\"},\"downsized_medium\":{\"url\":\"").append(url).append("\"}}}");
                }
            }
            send(exchange, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/media/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath().substring("/media/".length()));
            send(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
        });
        http.start();
        return giphy;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
