// Stand-in for the YouTube Data API v3 (a web service): a local HTTP server on 127.0.0.1 answering
// the requests ActivityUtils builds (channels, playlists, search, playlistItems, videos) from the
// data file youtube_data.json beside it. Point the app at it with the remote setting
// youtube_api_base_url = baseUrl().
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class YoutubeDataApiServer {

    public static final String DATA_FILE = "stubs/youtube/youtube_data.json";
    private static final String PATH = "/youtube/v3/";

    private final HttpServer server;
    private final JSONObject data;

    private YoutubeDataApiServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** Serves the data file (DATA_FILE when null) on an ephemeral port. */
    public static YoutubeDataApiServer start(String dataFile) throws IOException, JSONException {
        String json = new String(Files.readAllBytes(Paths.get(dataFile == null ? DATA_FILE : dataFile)), StandardCharsets.UTF_8);
        return new YoutubeDataApiServer(new JSONObject(json));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server for the app's start command until the process ends. */
    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? args[0] : null).baseUrl());
    }

    /**
     * Query parameters are collected but key and part are never checked, whereas the real API
     * rejects requests that lack the required part parameter or an API key.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring(PATH.length()), query);
        } catch (JSONException | RuntimeException e) {
            answer = null;
        }
        // Every failure, including a malformed maxResults or pageToken, gets 404 with only a code,
        // where the real API also answers 400 or 403 and adds a message and an errors list.
        byte[] body = (answer == null ? "{\"error\":{\"code\":404}}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String endpoint, Map<String, String> query) throws JSONException {
        switch (endpoint) {
            case "channels":
            case "playlists":
            case "videos":
                // by comma-separated ids, in the order asked
                JSONArray items = new JSONArray();
                JSONArray stored = data.getJSONArray(endpoint);
                for (String id : query.getOrDefault("id", "").split(",")) {
                    for (int i = 0; i < stored.length(); i++) {
                        if (stored.getJSONObject(i).getString("id").equals(id)) {
                            items.put(stored.getJSONObject(i));
                        }
                    }
                }
                return new JSONObject().put("items", items);
            case "search": {
                // the videos of channelId and/or with q in their title, newest first
                List<JSONObject> found = new ArrayList<>();
                JSONArray videos = data.getJSONArray("videos");
                // q is matched only as a substring of the title, and the order parameter is
                // ignored, where the real search matches more than titles and ranks by relevance
                // unless told otherwise.
                String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject snippet = videos.getJSONObject(i).getJSONObject("snippet");
                    if ((!query.containsKey("channelId") || snippet.getString("channelId").equals(query.get("channelId")))
                            && snippet.getString("title").toLowerCase(Locale.ROOT).contains(q)) {
                        found.add(videos.getJSONObject(i));
                    }
                }
                found.sort((a, b) -> b.optJSONObject("snippet").optString("publishedAt").compareTo(a.optJSONObject("snippet").optString("publishedAt")));
                List<JSONObject> results = new ArrayList<>();
                for (JSONObject video : found) {
                    results.add(new JSONObject().put("kind", "youtube#searchResult")
                            .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))
                            .put("snippet", video.getJSONObject("snippet")));
                }
                return page(results, query);
            }
            case "playlistItems": {
                List<JSONObject> results = new ArrayList<>();
                JSONArray ids = data.getJSONObject("playlistItems").getJSONArray(query.get("playlistId"));
                for (int i = 0; i < ids.length(); i++) {
                    results.add(new JSONObject().put("kind", "youtube#playlistItem")
                            .put("contentDetails", new JSONObject().put("videoId", ids.getString(i))));
                }
                return page(results, query);
            }
            default:
                return null;
        }
    }

    /** maxResults items from the pageToken's offset ("p" + offset), with the next page's token while more are left. */
    private static JSONObject page(List<JSONObject> results, Map<String, String> query) throws JSONException {
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        // Tokens here are "p" plus an offset, which clients must treat as opaque, as the real
        // API's tokens are.
        int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken").substring(1)) : 0;
        int to = Math.min(results.size(), from + max);
        JSONObject answer = new JSONObject().put("items", new JSONArray(results.subList(Math.min(from, to), to)));
        if (to < results.size()) {
            answer.put("nextPageToken", "p" + to);
        }
        answer.put("pageInfo", new JSONObject().put("totalResults", results.size()).put("resultsPerPage", max));
        return answer;
    }
}
