// Stand-in for the public geocoding service's search endpoint, on loopback: it answers
// q=<latitude>+<longitude> with a one-element JSON array whose display_name names those coordinates.
package com.belnevio.stampcamera.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class AddressServer {
    /**
     * Starts the service and returns its address in the form that AddressRequest's setting takes.
     */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/search", exchange -> {
            String coordinates = "";
            for (String parameter : exchange.getRequestURI().getRawQuery().split("&"))
                if (parameter.startsWith("q=")) coordinates = URLDecoder.decode(parameter.substring(2), "UTF-8");
            String[] latitudeLongitude = coordinates.split(" ");
            byte[] body = String.format("[{\"display_name\":\"Near %s, %s\"}]", latitudeLongitude[0], latitudeLongitude[1])
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/search?q=%s+%s&format=json";
    }
}
