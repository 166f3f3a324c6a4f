/*
 * Shows each MediaPlayer subtitle cue in the activity's subtitle TextView, posting the update
 * through the SubtitleHelper's handler so the view is changed on that handler's thread instead of
 * the player's callback thread.
 */
package app.playback;

import android.media.MediaPlayer;
import android.media.TimedText;
import android.widget.TextView;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;

public class TimedTextListener implements MediaPlayer.OnTimedTextListener {

    public final SubtitleHelper controller;

    public TimedTextListener(SubtitleHelper controller) {
        this.controller = controller;
    }

    @Override
    public void onTimedText(MediaPlayer mediaPlayer, final TimedText timedText) {
        // A null cue is ignored, leaving the previous text on screen.
        if (timedText != null) {
            controller.handler.post(new Runnable() {
                @Override
                public void run() {
                    String text = "" + timedText.getText();
                    ((TextView) controller.activity.findViewById(R.id.textViewDisplaySubtitles)).setText(text);
                }
            });
        }
    }

}
