/*
 * Toggles playback on a confirmed single tap, so a double tap does not trigger it, and plays a
 * short animation on the play/pause icon.
 */
package app.player.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.VideoView;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;

public class PlayPauseTapListener extends GestureDetector.SimpleOnGestureListener{
    public VideoView videoView;
    public ImageView playPauseIcon;
    public Context context;
    public PlayPauseTapListener(Context context,VideoView videoView,ImageView playPauseIcon) {
        this.videoView = videoView;
        this.playPauseIcon=playPauseIcon;
        this.context=context;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // With no video view the tap is not consumed and nothing changes.
        if(videoView == null){
            return false;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            // After pausing, the pause drawable is shown, and after starting, the play drawable,
            // so the icon names the action just taken.
            playPauseIcon.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            videoView.start();
            playPauseIcon.setImageResource(android.R.drawable.ic_media_play);
        }

        playPauseIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.floatingscreen_playpause_anim));

        // The tap is consumed whether it paused or started playback.
        return true;
    }

}
