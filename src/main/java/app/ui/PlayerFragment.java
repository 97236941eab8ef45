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

public class PlayerFragment extends Fragment {
    public static final String ARG_STATION_ID = "STATION_ID";

    public RadioStation station;
    public int stationId;
    public int playingStationId = -1;
    public boolean isPlaying;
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
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        isPlaying = preferences.getBoolean(RadioPlayerService.PREF_PLAYBACK, false);
        playingStationId = preferences.getInt(RadioPlayerService.PREF_STATION_ID_PLAYING, -1);
        updateStationViews(requireContext());
    }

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
