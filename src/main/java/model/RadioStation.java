package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One online radio station: its name, a short description, an image and the address of its audio
 * stream. A station's id is its index in the list it was read from.
 */
public class RadioStation {
    public String name;
    public String description;
    public String imageUrl;
    public String streamUri;

    /**
     * Reads the stations of a JSON object whose "stations" array holds objects with "name",
     * "description", "image_url" and "stream_uri"; a missing description is empty, a missing or
     * empty image null.
     */
    public static List<RadioStation> fromJson(String json) throws JSONException {
        JSONArray jsonArray = new JSONObject(json).getJSONArray("stations");
        List<RadioStation> stations = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            RadioStation station = new RadioStation();
            station.name = item.getString("name");
            station.description = item.optString("description");
            String imageUrl = item.optString("image_url");
            station.imageUrl = imageUrl.isEmpty() ? null : imageUrl;
            station.streamUri = item.getString("stream_uri");
            stations.add(station);
        }
        return stations;
    }
}
