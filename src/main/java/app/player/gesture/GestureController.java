/*
 * Turns one-finger gestures over the video into player changes: a mostly horizontal drag seeks, a
 * mostly vertical drag changes music volume on the right half of the screen or window brightness
 * on the left half, and a single tap toggles the playback controls. onDown records the starting
 * position, volume and brightness and re-arms mode detection. The first onScroll of each gesture
 * then fixes the mode, and every later scroll is measured against those saved start values rather
 * than adding up step by step. Each change is also written into overlay views looked up in the
 * activity.
 */
package app.player.gesture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;
import app.ui.player.PlayerControls;

/**
 * 播放手势控制
 * Gesture control during playback of video files.
 */
public class GestureController extends GestureDetector.SimpleOnGestureListener {
    /**
     * Full display width in pixels, read once in the constructor; it divides the screen into the
     * volume half and the brightness half.
     */
    public float screenWidth;
    /**
     * Negative means the brightness has not yet been read for the current gesture; onDown resets
     * it to -1.
     */
    public float startBrightness = -1;
    /**
     * Volume at the start of the drag; onScroll adds the drag's share of maxVolume to it.
     */
    public int startVolume = -1;

    public int maxVolume;
    /**
     * Mode chosen by the first scroll event of a gesture: true seeks, false adjusts volume or
     * brightness.
     */
    public boolean seeking;
    /**
     * Set by onDown so that only the first onScroll of each gesture decides seeking and rightSide.
     */
    public boolean scrollStarted;
    public boolean rightSide;
    /**
     * Playback position in milliseconds at onDown; all seek offsets are relative to it.
     */
    public long startPosition;

    public PlayerControls controller;
    public Activity activity;
    public AudioManager audioManager;
    public VideoView videoView;

    /**
     * Takes the screen width and the music stream's current and maximum volume when the object is
     * built, so a later rotation leaves screenWidth at its old value.
     */
    public GestureController(Activity activity, VideoView videoView, PlayerControls controller) {
        this.activity = activity;
        this.controller = controller;
        this.videoView = videoView;

        DisplayMetrics metric = activity.getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onScroll(MotionEvent firstEvent, MotionEvent lastEvent, float distanceX, float distanceY) {
        if (firstEvent == null || lastEvent == null) {
            return false;
        }
        float startX = firstEvent.getX();
        // Both travels are measured from the gesture's first touch, not from the previous event,
        // so they grow over the whole drag.
        float travelUp = firstEvent.getY() - lastEvent.getY();
        float travelLeft = startX - lastEvent.getX();

        float percent = 0;

        if (scrollStarted) {
            scrollStarted = false;
            // The first step's direction wins: a tie between the horizontal and vertical step
            // counts as seeking.
            seeking = Math.abs(distanceX) >= Math.abs(distanceY);
            // A touch exactly on the middle line counts as the left (brightness) side.
            rightSide = !(startX <= screenWidth * .5f);
        }

        if (seeking) { // We're seeking
            // Dragging right gives a positive percent, so it seeks forward; a drag across half the
            // view width gives 0.5.
            percent = -travelLeft / videoView.getWidth();

            long duration = videoView.getDuration();
            // A full-width drag moves at most 100 seconds, or less when little time remains. With
            // duration 600000 and startPosition 60000 at percent 0.5, msNum = 100000 × 0.5 = 50000
            // ms and newPosition = 110000. With startPosition 580000, only 20000 ms remain, so the
            // same drag moves 10000 ms.
            long msNum = (long) (Math.min(100000L, duration - startPosition) * percent);
            long newPosition = startPosition + msNum;
            if (newPosition > duration) {
                newPosition = duration;
            } else if (newPosition <= 0) {
                newPosition = 0;
                // Clamping msNum here makes the shown offset and the seek below both stop at the
                // start of the video.
                msNum = -startPosition; // this is how far back it is allowed to go
            }
            // Integer division truncates toward zero, so drags worth less than one second neither
            // show the overlay nor seek.
            int showMS = (int) msNum / 1000;
            if (showMS != 0) {
                activity.findViewById(R.id.app_video_fastForward_box).setVisibility(View.VISIBLE);
                String s = "";
                if (showMS > 0) {
                    s = "+" + showMS;
                } else {
                    s = showMS + "";
                }
                ((TextView) activity.findViewById(R.id.app_video_fastForward)).setText(s + "s");
                ((TextView) activity.findViewById(R.id.app_video_fastForward_target)).setText(formatTime(newPosition) + "/");
                ((TextView) activity.findViewById(R.id.app_video_fastForward_all)).setText(formatTime(duration));
                // Seeks from the saved start position each time, so repeated scroll events do not
                // add up.
                videoView.seekTo((int) (startPosition + msNum));
            }
        } else { // We're changing brightness or volume
            // Dragging up by half the view height gives percent 1.0, which spans the whole volume
            // range or the whole brightness range.
            percent = travelUp / (videoView.getHeight() / 2);
            if (rightSide) {
                if (startVolume < 0) {
                    startVolume = 0;
                }

                // Example: maxVolume 15, startVolume 5, percent 0.4 gives 6 + 5 = 11; it is then
                // clamped to 0..maxVolume.
                int newVolume = (int) (percent * maxVolume) + startVolume;
                newVolume = newVolume > maxVolume ? maxVolume : newVolume;
                newVolume = newVolume < 0 ? 0 : newVolume;

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                // With 11 of 15 this is 73; a zero volume is shown as "off" with the muted icon.
                int volumePercent = (int) ((newVolume * 1.0) / maxVolume * 100);
                String s = volumePercent + "%";
                if (volumePercent == 0) {
                    s = "off";
                }

                ((ImageView) activity.findViewById(R.id.app_video_volume_icon)).setImageResource(
                        volumePercent == 0 ?
                                R.drawable.ic_volume_off_white_36dp :
                                R.drawable.ic_volume_up_white_36dp);

                // Hides the brightness overlay in case an earlier gesture left it showing.
                activity.findViewById(R.id.app_video_brightness_box).setVisibility(View.GONE);
                activity.findViewById(R.id.app_video_volume_box).setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.app_video_volume)).setText(s);
                activity.findViewById(R.id.app_video_volume).setVisibility(View.VISIBLE);
            } else {
                // The start brightness is read once a gesture, when startBrightness is negative.
                if (startBrightness < 0) {
                    startBrightness = activity.getWindow().getAttributes().screenBrightness;
                    // A window brightness of zero or below (a negative value means the system
                    // default) starts from 0.5, and tiny positive values start from 0.01.
                    if (startBrightness <= 0.00f) {
                        startBrightness = 0.50f;
                    } else if (startBrightness < 0.01f) {
                        startBrightness = 0.01f;
                    }
                }
                Log.d(GestureController.class.getSimpleName(), "brightness:" + startBrightness + ",percent:" + percent);
                activity.findViewById(R.id.app_video_brightness_box).setVisibility(View.VISIBLE);
                WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
                // Example: from 0.5 with percent 0.3 this sets 0.8 and shows "80%"; the result is
                // kept within 0.01..1.0, so the screen never goes fully dark.
                lpa.screenBrightness = startBrightness + percent;
                if (lpa.screenBrightness > 1.0f) {
                    lpa.screenBrightness = 1.0f;
                } else if (lpa.screenBrightness < 0.01f) {
                    lpa.screenBrightness = 0.01f;
                }
                ((TextView) activity.findViewById(R.id.app_video_brightness)).setText(((int) (lpa.screenBrightness * 100)) + "%");
                activity.getWindow().setAttributes(lpa);
            }
        }
        // The superclass returns false, so the scroll is not reported as consumed.
        return super.onScroll(firstEvent, lastEvent, distanceX, distanceY);
    }

    /**
     * Used for formatting the time of how far video is seeking
     */
    public static String formatTime(long milliseconds) {
        // Example: 3725000 ms gives 3725 s, which is 1 h 2 min 5 s, so the result is "01:02:05";
        // 65000 ms gives "01:05", with no hours field below one hour.
        int totalSeconds = (int) (milliseconds / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Re-arms direction detection and records where seeking offsets are measured from, and
        // the volume and brightness that a drag starts from.
        scrollStarted = true;
        startPosition = videoView.getCurrentPosition();
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        startBrightness = -1;
        return super.onDown(e);
    }

    /**
     * Compares the event's raw screen coordinates with the view's on-screen rectangle, edges
     * included. A null view, or one with zero width or height such as one not yet laid out, counts
     * as outside.
     */
    public static boolean isInsideView(MotionEvent event, View v) {
        if (event == null || v == null || v.getWidth() == 0 || v.getHeight() == 0) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int y = location[1];
        int x = location[0];
        // The minus one makes bottom and right the last pixel row and column inside the view.
        int bottom = y + v.getHeight() - 1;
        int right = x + v.getWidth() - 1;

        if ((event.getRawX() > right) || (event.getRawX() < x)) {
            return false;
        }
        if ((event.getRawY() > bottom) || (event.getRawY() < y)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps on the controller or title bar are left to those views; any other tap toggles the
        // controls.
        if (isInsideView(e, activity.findViewById(R.id.controller))) {
            // Inside the controller's area so just pass the event
        } else if (isInsideView(e, activity.findViewById(R.id.titlebar))) {
            // Inside the title's area so just pass the event
        } else if (controller.controlsVisible) {
            controller.hideControls();
        } else {
            controller.showControls();
        }
        // Returning false leaves the tap unconsumed in every branch.
        return false;
    }
}
