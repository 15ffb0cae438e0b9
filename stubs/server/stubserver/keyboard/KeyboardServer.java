// Stand-in for the keyboard's remote services (its backend, the GIF search service, the translation service, the ad marketplace, tracking and media hosts): not the real servers.
package stubserver.keyboard;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP server on 127.0.0.1 for every remote host the keyboard calls: the app keeps each path
 * and sends it here (ApiClient's keyboard.remote.host setting). Answers are computed from the
 * request and {@link Catalog}; API keys are not checked.
 * <pre>
 * Backend (envelope {config, status, pagination, data, interactive_units}):
 *   GET  /v1/categories                      categories
 *   GET  /v1/categories/{id}/content         a category's content, or a location id's stickers
 *   GET  /v1/demographics?keys=a,b           [{a: value, b: value}]
 *   GET  /v1/interactive_units               default interactive units
 *   GET  /v1/keywords                        keywords with their sources
 *   GET  /v1/keywords/unicode                phrase-to-emoji map
 *   GET  /v1/keywords/suggestions?keywords=a,b[&type=][&format=][&source=]  content + units
 *   GET  /v1/location?lat=&lng=              location id within a place's radius
 *   POST /v1/events    {"events":[...]}      recorded
 *   POST /v1/devices   {app_id, device_id, device_id_type, limit_ad_tracking}  recorded
 * GIF search: GET /v1/gifs/search?q=&limit=&offset=, GET /v1/gifs/trending?limit=&offset=
 * Translation: GET /language/translate/v2/languages?target=, GET|POST /language/translate/v2?q=&source=&target=
 * Marketplace: GET /suggestions?qt=&n=
 * Tracking: any /track/... URL it hands out is recorded (with ?r=/landing/.. it redirects there)
 * Media: /media/{id}[_{size}].{png|gif|mp4}; landing pages: /landing/{id}
 * </pre>
 */
public final class KeyboardServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] BOXES = {"box_180", "box_210", "box_260", "box_320w"};
    /** Box sizes in multiples of 16, so a video keeps them exactly. */
    private static final int[] BOX_SIZES = {176, 208, 256, 320};
    private static final int SOURCE_SIZE = 240, GIF_PREVIEW = 192;
    private static final Pattern MEDIA = Pattern.compile("/media/([a-z0-9-]+?)(?:_(\\d{1,4}))?\\.(png|gif|mp4)");

    private final HttpServer http;
    private final String baseUrl;
    private final Catalog catalog = Catalog.load();
    private final Glossary glossary = new Glossary();
    /** Every id that has media and a landing page, with its title. */
    private final Map<String, String> titles = new HashMap<>();
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();
    private final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private final List<JsonObject> registrations = new CopyOnWriteArrayList<>();
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private volatile int failure;

    private KeyboardServer(int port) throws IOException {
        for (Catalog.Category category : catalog.categories) {
            titles.put("category-" + category.id, category.name);
            category.items.forEach(item -> titles.put(item.id, item.title));
        }
        for (Catalog.Place place : catalog.places) place.stickers.forEach(item -> titles.put(item.id, item.title));
        catalog.units.forEach(unit -> titles.put(unit.id, unit.title));
        catalog.ads.forEach(ad -> titles.put("am-" + ad.id, ad.term));
        catalog.gifs.forEach(gif -> titles.put(gif.id, gif.title));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts listening on 127.0.0.1 at the port (0 picks a free one). */
    public static KeyboardServer start(int port) throws IOException {
        return new KeyboardServer(port);
    }

    /** "http://127.0.0.1:port", the value for the app's keyboard.remote.host setting. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** Events received through POST /v1/events, one object each, in order. */
    public List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** Bodies received through POST /v1/devices, in order. */
    public List<JsonObject> registrations() {
        return new ArrayList<>(registrations);
    }

    /** Tracking URLs hit, as path plus "?query" when there is one, in order. */
    public List<String> hits() {
        return new ArrayList<>(hits);
    }

    /** With a code other than 0, every request is answered with that HTTP error until reset to 0. */
    public void failWith(int httpCode) {
        failure = httpCode;
    }

    /** Port from the first argument, else KEYBOARD_SERVER_PORT, else any free one; prints the base URL. */
    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getenv().getOrDefault("KEYBOARD_SERVER_PORT", "0");
        KeyboardServer server = start(Integer.parseInt(port));
        System.out.println(server.baseUrl());
    }

    // Requests.

    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Request {
        final String method, path, query, body;
        final Map<String, List<String>> params = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parse(query);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // Only form bodies are read as parameters, so a translate POST with a JSON body finds
            // no q and gets 400 here, although the Cloud Translation v2 API accepts JSON request
            // bodies.
            if (type != null && type.contains("x-www-form-urlencoded")) parse(body);
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }

        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.get(0).isBlank() ? null : values.get(0).trim();
        }

        String required(String name) {
            String value = param(name);
            if (value == null) throw new Failure(400, name + " is required");
            return value;
        }

        int number(String name, int fallback, int min, int max) {
            String value = param(name);
            try {
                return value == null ? fallback : Math.max(min, Math.min(max, Integer.parseInt(value)));
            } catch (NumberFormatException e) {
                throw new Failure(400, name + " must be a number: " + value);
            }
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Failure(400, "body must be a JSON object");
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Request request = new Request(exchange);
            if (failure != 0) throw new Failure(failure, "HTTP " + failure + " for " + request.method + " " + path);
            route(exchange, request);
        } catch (Failure e) {
            sendJson(exchange, e.code, errorBody(path, e.code, e.getMessage()));
        } catch (RuntimeException e) {
            sendJson(exchange, 500, errorBody(path, 500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, Request r) throws IOException {
        String path = r.path;
        if (path.startsWith("/v1/gifs/")) {
            sendJson(exchange, 200, gifs(r, path.substring(9)));
        } else if (path.startsWith("/v1/")) {
            sendJson(exchange, 200, backend(r, path.substring(4).split("/")));
        } else if (path.equals("/language/translate/v2/languages")) {
            sendJson(exchange, 200, languages(r.param("target")));
        } else if (path.equals("/language/translate/v2")) {
            sendJson(exchange, 200, translate(r));
        } else if (path.equals("/suggestions")) {
            sendJson(exchange, 200, marketplace(r));
        } else if (path.startsWith("/track/")) {
            hits.add(path + (r.query == null ? "" : "?" + r.query));
            String target = r.param("r");
            if (target != null && target.startsWith("/landing/")) {
                exchange.getResponseHeaders().set("Location", baseUrl + target);
                send(exchange, 302, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "text/plain", new byte[0]);
            }
        } else if (path.startsWith("/media/")) {
            media(exchange, path);
        } else if (path.startsWith("/landing/") && titles.containsKey(path.substring(9))) {
            String html = "<!DOCTYPE html><html><head><title>" + titles.get(path.substring(9)) + "</title></head><body><h1>"
                    + titles.get(path.substring(9)) + "</h1></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            throw new Failure(404, "No such path: " + path);
        }
    }

    /** The error body in the format of the service that owns the path. */
    private static JsonObject errorBody(String path, int code, String message) {
        JsonObject body = new JsonObject();
        if (path.startsWith("/v1/gifs/")) {
            body.add("data", new JsonArray());
            body.add("meta", obj("status", code, "msg", message, "response_id", ""));
            body.add("pagination", obj("total_count", 0, "count", 0, "offset", 0));
        } else if (path.startsWith("/v1/")) {
            body.add("status", obj("code", code, "message", message));
            body.add("data", new JsonArray());
        } else {
            // Translation paths get only a code and a message here, while Cloud Translation errors
            // also carry an errors list and a status name.
            body.add("error", obj("code", code, "message", message));
        }
        return body;
    }

    // Backend.

    private JsonObject backend(Request r, String[] parts) {
        String resource = String.join("/", parts);
        if (parts.length == 3 && parts[0].equals("categories") && parts[2].equals("content")) {
            return envelope(content(parts[1]));
        }
        boolean post = r.method.equals("POST");
        switch (post ? "POST " + resource : resource) {
            case "categories":
                JsonArray categories = new JsonArray();
                for (int i = 0; i < catalog.categories.size(); i++) categories.add(category(catalog.categories.get(i), i == 0));
                return envelope(categories);
            case "demographics":
                JsonObject values = new JsonObject();
                for (String key : r.required("keys").split(",")) {
                    if (!key.isBlank()) values.addProperty(key.trim(), catalog.profile.get(key.trim()));
                }
                return envelope(array(values));
            case "interactive_units":
                JsonObject body = envelope(new JsonArray());
                body.add("interactive_units", units(null, null));
                return body;
            case "keywords":
                JsonArray keywords = new JsonArray();
                catalog.keywords.forEach(keyword -> keywords.add(keyword(keyword)));
                return envelope(keywords);
            case "keywords/unicode":
                JsonObject phrases = new JsonObject();
                catalog.emojiPhrases.forEach((phrase, icons) -> phrases.add(phrase, obj("emoji", GSON.toJsonTree(icons))));
                return envelope(array(obj("iconIdsToEmojiUnicodes", GSON.toJsonTree(catalog.emojiIcons), "phrasesToIcons", phrases)));
            case "keywords/suggestions":
                List<String> words = List.of(r.required("keywords").toLowerCase(Locale.ROOT).split("\\s*,\\s*"));
                JsonObject suggestions = envelope(contentFor(words, r.param("format")));
                suggestions.add("interactive_units", units(words, r.param("type")));
                return suggestions;
            case "location":
                return envelope(array(location(r)));
            case "POST events":
                return envelope(array(recordEvents(r.json())));
            case "POST devices":
                return envelope(array(register(r.json())));
            default:
                throw new Failure(404, "No such resource: " + r.method + " /v1/" + resource);
        }
    }

    private JsonObject envelope(JsonArray data) {
        JsonObject body = new JsonObject();
        body.add("config", catalog.config);
        body.add("status", obj("code", 200, "message", "OK"));
        body.add("pagination", obj("page", 1, "count", data.size()));
        body.add("data", data);
        return body;
    }

    private JsonObject category(Catalog.Category category, boolean isDefault) {
        String icon = "category-" + category.id;
        JsonObject type = obj("category_type_id", category.format, "category_type", category.format.equals("mp4") ? "video"
                : category.format.equals("gif") ? "gif" : "sticker");
        return obj("category", category.name, "category_id", category.id, "imgurl", mediaUrl(icon, "png", 0),
                "imgurl_width", SOURCE_SIZE, "imgurl_height", SOURCE_SIZE, "default", isDefault,
                "media_options", mediaOptions(icon, "png"), "category_types", array(type));
    }

    /** A category's items, or the stickers of the place whose location id this is. */
    private JsonArray content(String id) {
        JsonArray content = new JsonArray();
        for (Catalog.Category category : catalog.categories) {
            if (category.id.equals(id)) {
                category.items.forEach(item -> content.add(contentItem(item, category.format, null)));
                return content;
            }
        }
        for (Catalog.Place place : catalog.places) {
            if (place.id.equals(id)) {
                place.stickers.forEach(item -> content.add(contentItem(item, "png", place.name)));
                return content;
            }
        }
        throw new Failure(404, "Unknown category: " + id);
    }

    /** Items tagged with one of the words, in the format when one is given. */
    private JsonArray contentFor(List<String> words, String format) {
        JsonArray content = new JsonArray();
        for (Catalog.Category category : catalog.categories) {
            if (format != null && !format.equalsIgnoreCase(category.format)) continue;
            for (Catalog.Item item : category.items) {
                if (matches(item.tags, words) > 0) content.add(contentItem(item, category.format, null));
            }
        }
        return content;
    }

    private JsonObject contentItem(Catalog.Item item, String format, String location) {
        JsonObject content = obj("url", mediaUrl(item.id, format, 0), "id", item.id, "title", item.title,
                "description", String.join(", ", item.tags), "track_impressions", true, "lock_aspect_ratio", true,
                "width", SOURCE_SIZE, "height", SOURCE_SIZE, "media_options", mediaOptions(item.id, format));
        if (format.equals("mp4")) content.addProperty("thumbnail", mediaUrl(item.id, "png", 0));
        if (location != null) content.addProperty("location", location);
        return content;
    }

    private JsonObject mediaOptions(String id, String format) {
        JsonObject options = obj("source", rendition(id, format, 0, SOURCE_SIZE));
        for (int i = 0; i < BOXES.length; i++) options.add(BOXES[i], rendition(id, format, BOX_SIZES[i], BOX_SIZES[i]));
        return options;
    }

    /** A video comes with a GIF preview of the same size, as the keyboard shows videos by it. */
    private JsonObject rendition(String id, String format, int size, int side) {
        JsonObject rendition = obj(format, obj("url", mediaUrl(id, format, size)), "width", side, "height", side);
        if (format.equals("mp4")) rendition.add("gif", obj("url", mediaUrl(id, "gif", size)));
        return rendition;
    }

    /** Units matching one of the words (all when words is null), of the type when one is given. */
    private JsonArray units(List<String> words, String type) {
        JsonArray units = new JsonArray();
        for (Catalog.Unit unit : catalog.units) {
            if (type != null && !type.equalsIgnoreCase(unit.iaut)) continue;
            if (words != null && matches(unit.keywords, words) == 0) continue;
            String landing = baseUrl + "/landing/" + unit.id;
            units.add(obj("id", unit.id, "iaut", unit.iaut, "title", unit.title, "url", mediaUrl(unit.id, "png", 0),
                    "track_impressions", true, "track_clicks", true, "matching_keywords", GSON.toJsonTree(unit.keywords),
                    "media_link_url", landing, "media_link_url_dynamic", landing + "?lat=##FBM_LAT::0##&lng=##FBM_LNG::0##",
                    "android_deeplink_url", null, "android_deeplink_url_dynamic", null, "android_package_name", null,
                    "custom_target", null, "viewed", baseUrl + "/track/iu/" + unit.id + "/view",
                    "clicked", baseUrl + "/track/iu/" + unit.id + "/click", "width", SOURCE_SIZE, "height", SOURCE_SIZE));
        }
        return units;
    }

    private JsonObject keyword(Catalog.Keyword keyword) {
        List<String> word = List.of(keyword.keyword);
        JsonObject sources = new JsonObject();
        keyword.sources.forEach((source, types) -> {
            int found = source.equals("am") ? ads(word, Integer.MAX_VALUE).size()
                    : source.equals("sdk") ? units(word, null).size() : contentFor(word, null).size();
            sources.add(source, obj("data", obj("matches", found), "types", GSON.toJsonTree(types)));
        });
        return obj("keyword", keyword.keyword, "iau_sources", sources, "content_available", contentFor(word, null).size() > 0);
    }

    private JsonObject location(Request r) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.required("lat"));
            lng = Double.parseDouble(r.required("lng"));
        } catch (NumberFormatException e) {
            throw new Failure(400, "lat and lng must be numbers");
        }
        for (Catalog.Place place : catalog.places) {
            if (meters(lat, lng, place.lat, place.lng) <= place.radius) {
                return obj("location_id", place.id, "valid_for_seconds", 3600, "valid_for_meters", (int) place.radius,
                        "location_of_interest", obj("filter", false, "emoji", false, "sticker", !place.stickers.isEmpty()));
            }
        }
        throw new Failure(404, "No location of interest near " + lat + ", " + lng);
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private JsonObject recordEvents(JsonObject body) {
        if (!body.has("events") || !body.get("events").isJsonArray()) throw new Failure(400, "body must be {\"events\": [...]}");
        List<JsonObject> received = new ArrayList<>();
        for (JsonElement event : body.getAsJsonArray("events")) {
            if (!event.isJsonObject() || !event.getAsJsonObject().has("event_type")) {
                throw new Failure(400, "every event needs an event_type");
            }
            received.add(event.getAsJsonObject());
        }
        events.addAll(received);
        return obj("recorded", received.size(), "total", events.size());
    }

    private JsonObject register(JsonObject device) {
        String id = device.has("device_id") && !device.get("device_id").isJsonNull() ? device.get("device_id").getAsString() : "";
        String type = device.has("device_id_type") && !device.get("device_id_type").isJsonNull() ? device.get("device_id_type").getAsString() : "";
        if (id.isBlank()) throw new Failure(400, "device_id is required");
        if (!type.equals("aaid") && !type.equals("other")) throw new Failure(400, "device_id_type must be aaid or other");
        boolean known = registrations.stream().anyMatch(d -> d.get("device_id").getAsString().equals(id));
        registrations.add(device);
        return obj("device_id", id, "registered", true, "known", known);
    }

    // GIF search.

    private JsonObject gifs(Request r, String endpoint) {
        int limit = r.number("limit", 25, 1, 50), offset = r.number("offset", 0, 0, Integer.MAX_VALUE);
        List<Catalog.Gif> found = new ArrayList<>();
        String key;
        if (endpoint.equals("search")) {
            key = r.required("q");
            List<String> words = words(key);
            catalog.gifs.stream().filter(gif -> matches(gif.words, words) > 0)
                    .sorted(Comparator.comparingInt((Catalog.Gif gif) -> -matches(gif.words, words)))
                    .forEach(found::add);
        } else if (endpoint.equals("trending")) {
            key = "trending";
            // A fixed shuffle of the catalogue stands for what is trending.
            int n = catalog.gifs.size();
            for (int i = 0; i < n; i++) found.add(catalog.gifs.get(i * 7 % n));
        } else {
            throw new Failure(404, "No such endpoint: " + r.path);
        }
        JsonArray data = new JsonArray();
        for (Catalog.Gif gif : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            String track = baseUrl + "/track/gif/" + gif.id + "/";
            data.add(obj("type", "gif", "id", gif.id, "title", gif.title, "url", baseUrl + "/landing/" + gif.id,
                    "images", obj("fixed_width", rendition(gif.id, GIF_PREVIEW), "downsized_large", rendition(gif.id, 0)),
                    "analytics", obj("onload", obj("url", track + "load"), "onclick", obj("url", track + "click"),
                            "onsent", obj("url", track + "sent"))));
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("meta", obj("status", 200, "msg", "OK", "response_id", Integer.toHexString((key + "@" + offset).hashCode())));
        body.add("pagination", obj("total_count", found.size(), "count", data.size(), "offset", offset));
        return body;
    }

    private JsonObject rendition(String id, int size) {
        String side = String.valueOf(size == 0 ? SOURCE_SIZE : size);
        return obj("url", mediaUrl(id, "gif", size), "width", side, "height", side);
    }

    // Translation.

    private static JsonObject languages(String target) {
        JsonArray languages = new JsonArray();
        Glossary.languageNames(target).forEach((code, name) -> languages.add(obj("language", code, "name", name)));
        return obj("data", obj("languages", languages));
    }

    private JsonObject translate(Request r) {
        List<String> texts = r.params.get("q");
        if (texts == null || texts.isEmpty()) throw new Failure(400, "Required Text");
        String target = r.required("target"), source = r.param("source");
        if (!Glossary.supports(target)) throw new Failure(400, "Invalid Value: target " + target);
        if (source != null && !Glossary.supports(source)) throw new Failure(400, "Invalid Value: source " + source);
        JsonArray translations = new JsonArray();
        for (String text : texts) {
            String from = source != null ? source.toLowerCase(Locale.ROOT) : glossary.detect(text);
            // The format parameter is ignored and translatedText comes back as plain text, whereas
            // the Cloud Translation v2 API defaults to format=html and escapes characters such as
            // apostrophes.
            JsonObject translation = obj("translatedText", glossary.translate(text, from, target.toLowerCase(Locale.ROOT)));
            if (source == null) translation.addProperty("detectedSourceLanguage", from);
            translations.add(translation);
        }
        return obj("data", obj("translations", translations));
    }

    // Marketplace.

    private JsonObject marketplace(Request r) {
        String qt = r.required("qt");
        JsonArray suggestions = new JsonArray();
        for (Catalog.Ad ad : ads(words(qt), r.number("n", 2, 1, 10))) {
            String name = "am-" + ad.id, track = baseUrl + "/track/am/" + ad.id + "/";
            suggestions.add(obj("id", ad.id, "image_url", mediaUrl(name, "png", 0), "click_url", track + "click?r=/landing/" + name,
                    "term", ad.term, "impression_url", track + "impression"));
        }
        return obj("paid_suggestions", suggestions, "original_qt", qt);
    }

    /** Ads matching the words, best first, at most max of them. */
    private List<Catalog.Ad> ads(List<String> words, int max) {
        return catalog.ads.stream().filter(ad -> matches(ad.keywords, words) > 0)
                .sorted(Comparator.comparingInt((Catalog.Ad ad) -> -matches(ad.keywords, words))).limit(max).toList();
    }

    // Media.

    private String mediaUrl(String id, String format, int size) {
        return baseUrl + "/media/" + id + (size > 0 ? "_" + size : "") + "." + format;
    }

    private void media(HttpExchange exchange, String path) throws IOException {
        Matcher m = MEDIA.matcher(path);
        if (!m.matches() || !titles.containsKey(m.group(1))) throw new Failure(404, "No such media: " + path);
        int size = m.group(2) == null ? SOURCE_SIZE : Math.max(16, Math.min(320, Integer.parseInt(m.group(2))) / 16 * 16);
        String format = m.group(3);
        // Each id has its own colour, kept between 0x30 and 0xCF a channel so a frame shows on both themes.
        int rgb = 0x303030 + (m.group(1).hashCode() & 0x9F9F9F);
        byte[] data = mediaCache.computeIfAbsent(path, k -> {
            try {
                return format.equals("mp4") ? Media.mp4(size, size, rgb) : Media.image(format, size, size, rgb);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        send(exchange, 200, format.equals("mp4") ? "video/mp4" : "image/" + format, data);
    }

    // Helpers.

    /** How many of the words are among the candidates (case and a plural s ignored). */
    private static int matches(List<String> candidates, List<String> words) {
        int count = 0;
        for (String word : words) {
            for (String candidate : candidates) {
                if (stem(candidate).equals(stem(word))) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    private static String stem(String word) {
        String lower = word.trim().toLowerCase(Locale.ROOT);
        return lower.length() > 3 && lower.endsWith("s") ? lower.substring(0, lower.length() - 1) : lower;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    private static JsonArray array(JsonElement... elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) array.add(element);
        return array;
    }

    private static void sendJson(HttpExchange exchange, int code, JsonElement body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
    }
}
