package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RadioStation {
    public String name;
    public String description;
    public String imageUrl;
    public String streamUri;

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
