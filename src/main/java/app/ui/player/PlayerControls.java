/*
 * Wires the player's play/pause, previous and next buttons to a VideoView and a PlaybackNavigator,
 * and keeps the play/pause label in step with the playback state. Any click whose id is not
 * previous or next acts as play/pause. controlsVisible records whether the controller and title
 * bar were last set visible.
 */
package app.ui.player;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;

import app.playback.PlaybackNavigator;
import app.player.model.VideoItem;

/**
 * The player's controller (play/pause, previous, next) and title bar, shown and hidden together.
 */
public class PlayerControls implements View.OnClickListener {
    public Activity activity;
    public VideoItem videoItem;
    public VideoView videoView;
    public PlaybackNavigator navigator;
    public Button playPauseButton;
    public boolean controlsVisible;

    public PlayerControls(Activity activity, VideoItem videoItem, VideoView videoView) {
        this.activity = activity;
        this.videoItem = videoItem;
        this.videoView = videoView;
        navigator = new PlaybackNavigator(activity);
        playPauseButton = activity.findViewById(R.id.button_playpause);
        playPauseButton.setOnClickListener(this);
        activity.findViewById(R.id.button_previous).setOnClickListener(this);
        activity.findViewById(R.id.button_next).setOnClickListener(this);
        // The controls start out shown, which also sets the button label from the current playing
        // state.
        showControls();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_previous) {
            navigator.playPrevious(videoItem);
        } else if (id == R.id.button_next) {
            navigator.playNext(videoItem);
        } else if (videoView.isPlaying()) {
            pauseVideo();
        } else {
            videoView.start();
            playPauseButton.setText("Pause");
        }
    }

    public void showControls() {
        setControlsVisibility(View.VISIBLE);
        // The button tells what a tap on it does.
        playPauseButton.setText(videoView.isPlaying() ? "Pause" : "Play");
    }

    public void hideControls() {
        setControlsVisibility(View.GONE);
    }

    public void setControlsVisibility(int visibility) {
        // True only for VISIBLE, so INVISIBLE and GONE both count as hidden.
        controlsVisible = visibility == View.VISIBLE;
        activity.findViewById(R.id.controller).setVisibility(visibility);
        activity.findViewById(R.id.titlebar).setVisibility(visibility);
    }

    public void pauseVideo() {
        videoView.pause();
        playPauseButton.setText("Play");
    }
}
