/* Stand-in for the place-search web service that RemoteService calls (autocomplete and find-place); see README. */
package placesearch;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BiPredicate;

/**
 * Serves GET /autocomplete?input=X (places with a name word starting with X) and
 * GET /findplace?input=X (places whose name or address hold every word of X) as JSON lists of
 * {name, address, latitude, longitude}, from a JSON data file of places, on a free local port.
 */
public final class PlacesServer {
    private static final class Entry {
        String name;
        String address;
        double latitude;
        double longitude;
    }

    private final HttpServer server;
    private final List<Entry> places;

    private PlacesServer(Path dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            places = Arrays.asList(new Gson().fromJson(reader, Entry[].class));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/autocomplete", exchange -> answer(exchange, (place, input) -> {
            String name = place.name.toLowerCase(Locale.ROOT);
            return name.startsWith(input) || name.contains(" " + input);
        }));
        server.createContext("/findplace", exchange -> answer(exchange, (place, input) -> {
            String text = (place.name + " " + place.address).toLowerCase(Locale.ROOT);
            for (String word : input.split("\\s+")) if (!text.contains(word)) return false;
            return true;
        }));
        server.start();
    }

    /** Starts on a free port of this machine. */
    public static PlacesServer start(Path dataFile) throws IOException {
        return new PlacesServer(dataFile, 0);
    }

    /** The address to give ServiceGenerator's setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, BiPredicate<Entry, String> matches) throws IOException {
        String input = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("input=")) input = URLDecoder.decode(pair.substring(6), "UTF-8").trim().toLowerCase(Locale.ROOT);
        }
        int status = 400;
        String body = "{\"error\":\"input is missing\"}";
        if (input != null && !input.isEmpty()) {
            List<Entry> found = new ArrayList<>();
            for (Entry place : places) if (matches.test(place, input)) found.add(place);
            status = 200;
            body = new Gson().toJson(found);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** For a run: serves stubs/places.json (or the file given) until stopped, and prints the setting to use. */
    public static void main(String[] args) throws IOException {
        PlacesServer server = start(Paths.get(args.length > 0 ? args[0] : "stubs/places.json"));
        System.out.println("-Dplaces.base_url=" + server.baseUrl());
    }
}
