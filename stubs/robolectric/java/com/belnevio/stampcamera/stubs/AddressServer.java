// Stand-in for the public geocoding service's search endpoint, on loopback: it answers
// q=<latitude>+<longitude> with a one-element JSON array whose display_name is the nearest named
// place of places.tsv within reach, and with an empty array beyond it or for any other query.
package com.belnevio.stampcamera.stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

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
            String place = null;
            try {
                if (latitudeLongitude.length == 2)
                    place = Places.nearest(Double.parseDouble(latitudeLongitude[0]), Double.parseDouble(latitudeLongitude[1]));
            } catch (NumberFormatException ignored) {
            }
            byte[] body = (place == null ? "[]" : "[{\"display_name\":" + JSONObject.quote(place) + "}]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/search?q=%s+%s&format=json";
    }
}
