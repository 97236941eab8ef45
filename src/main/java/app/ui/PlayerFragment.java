package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;
import com.telsarel.android.R;

import java.util.List;

import model.RadioStation;

import org.json.JSONException;
import org.y20k.transistor.RadioPlayerService;

/**
 * The online radio player: one station (name, description, image) with a play/stop button and a
 * share button, both served by PlaybackClickListener. The STATION_ID argument picks the station,
 * an index into the stations of the remote configuration's "radio_stations_json". Whether a
 * station plays, and which, is kept in the default preferences; RadioPlayerService records there
 * when playback ends, which the shown fragment follows.
 */
public class PlayerFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String ARG_STATION_ID = "STATION_ID";

    public RadioStation station;
    public int stationId;
    public int playingStationId = -1;
    public boolean isPlaying;
    /** Keeps the stream address handed to the service with each PLAY. */
    public RadioPlayerService playerService;

    private ImageView stationImageView;
    private TextView stationNameView;
    private TextView stationDescriptionView;
    private TextView playbackStatusView;
    private ImageButton playbackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stationId = getArguments() != null ? getArguments().getInt(ARG_STATION_ID) : 0;
        try {
            List<RadioStation> stations = RadioStation.fromJson(FirebaseRemoteConfig.getInstance().getString("radio_stations_json"));
            if (stationId >= 0 && stationId < stations.size()) {
                station = stations.get(stationId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        playerService = new RadioPlayerService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio_player, container, false);
        stationImageView = view.findViewById(R.id.player_station_image);
        stationNameView = view.findViewById(R.id.player_station_name);
        stationDescriptionView = view.findViewById(R.id.player_station_description);
        playbackStatusView = view.findViewById(R.id.player_playback_status);
        playbackButton = view.findViewById(R.id.player_playback_button);
        ImageButton shareButton = view.findViewById(R.id.player_share_button);
        // Without a station (no or broken configuration) there is nothing to play or share.
        if (station != null) {
            playbackButton.setOnClickListener(new PlaybackClickListener(this, 1));
            shareButton.setOnClickListener(new PlaybackClickListener(this, 0));
        } else {
            playbackButton.setEnabled(false);
            shareButton.setEnabled(false);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service may have stopped meanwhile (notification swiped away, stream error), and
        // may stop while this is shown.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        preferences.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(preferences, RadioPlayerService.PREF_PLAYBACK);
    }

    @Override
    public void onPause() {
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (RadioPlayerService.PREF_PLAYBACK.equals(key)) {
            isPlaying = preferences.getBoolean(RadioPlayerService.PREF_PLAYBACK, false);
            playingStationId = preferences.getInt(RadioPlayerService.PREF_STATION_ID_PLAYING, -1);
            updateStationViews(requireContext());
        }
    }

    /**
     * Follows a click on the playback button: once isPlaying is set, this fragment's station is
     * the one playing. Stores the state and shows stop while playing, play otherwise.
     */
    public void updatePlaybackButton(Context context) {
        if (isPlaying) {
            playingStationId = stationId;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(RadioPlayerService.PREF_PLAYBACK, isPlaying)
                .putInt(RadioPlayerService.PREF_STATION_ID_PLAYING, playingStationId)
                .apply();
        showPlaybackState(isPlaying);
    }

    /** Shows the station and whether it is the one playing. */
    public void updateStationViews(Context context) {
        boolean playingHere = isPlaying && stationId == playingStationId;
        showPlaybackState(playingHere);
        playbackStatusView.setText(playingHere ? R.string.radio_status_playing : R.string.radio_status_stopped);
        if (station == null) {
            return;
        }
        stationNameView.setText(station.name);
        stationDescriptionView.setText(station.description);
        Picasso.get().load(station.imageUrl).placeholder(R.drawable.radio_tower)
                .error(R.drawable.radio_tower).into(stationImageView);
    }

    private void showPlaybackState(boolean playing) {
        playbackButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playbackButton.setContentDescription(getString(playing ? R.string.radio_stop : R.string.radio_play));
    }
}
