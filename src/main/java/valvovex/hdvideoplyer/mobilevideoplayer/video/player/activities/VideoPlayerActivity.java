/*
 * Plays a VideoItem, received as the "videoclass" extra, in a VodView. loadIntentData runs on
 * every resume, re-reading the extra and attaching the URI and listeners again through
 * setupPlayer. Once the video is prepared, onPrepared starts playback, seeks to savedPosition, and
 * creates the controls, subtitle helper, gesture controller and detector once, reusing them
 * afterwards. onPause stores the position. dispatchTouchEvent feeds touches to the gesture
 * detector. The mini-screen option hands the position and video to FloatingScreenService, asking
 * for overlay permission first where needed, and then closes the player.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.MyApplication;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.SplashExitappnext.activity.SplashScreen;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.customViews.VodView;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.service.FloatingScreenService;

import app.playback.SubtitleHelper;
import app.ui.player.PlayerControls;
import app.player.gesture.GestureController;
import app.player.VideoUtils;
import app.player.model.VideoItem;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public GestureController gestureListener;
    public Intent intent;
    /**
     * True means the requested orientation is SCREEN_ORIENTATION_LOCKED. onResume applies it, so
     * the player starts locked.
     */
    public boolean isLocked = true;
    public ImageView lockOrientationView;
    public TextView headerTextView;
    public ImageView orientationView;
    /**
     * Position to seek to once the video is prepared: from the "videoposition" extra on the first
     * load, then from onPause.
     */
    public int savedPosition = 0;
    public TextView subtitlesTextView;
    public VideoItem videoInfo;
    public VodView videoView;
    public PlayerControls playerController;
    public GestureDetector gestureDetector;
    public MediaPlayer mediaPlayer;
    public SubtitleHelper subtitleHelper;

    /**
     * Runs on every onResume. Looks up the views, reads the VideoItem from the "videoclass" extra
     * and calls setupPlayer, or finishes when the extra is missing.
     */
    public void loadIntentData() {
        intent = getIntent();
        headerTextView = findViewById(R.id.textView_Header);
        lockOrientationView = findViewById(R.id.imageView_lockorientation);
        orientationView = findViewById(R.id.imageView_orientation);
        this.videoView = findViewById(R.id.fragmentvideoplayer_videoview);
        this.subtitlesTextView = findViewById(R.id.textViewDisplaySubtitles);
        if (intent != null) {
            // The default of 0 starts playback from the beginning. Only the first load reads it; a
            // later resume keeps the position that onPause saved. startFloatingScreen passes
            // these same two keys to FloatingScreenService.
            if (videoInfo == null) {
                savedPosition = intent.getIntExtra("videoposition", 0);
            }
            videoInfo = intent.getParcelableExtra("videoclass");
            if (this.videoInfo == null) {
                finish();
                return;
            }
            headerTextView = findViewById(R.id.textView_Header);
            headerTextView.setText(videoInfo.title);
            setupPlayer();
        }
    }

    public void setupPlayer() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The surface buffer is fixed to the full display size in pixels, as read from the default
        // display.
        videoView.getHolder().setFixedSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        try {
            if (intent != null) {
                // The URI and both listeners are set again on each call, since this method runs on
                // every resume.
                videoView.setVideoURI(Uri.parse(videoInfo.path));
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        VideoPlayerActivity.this.mediaPlayer = mediaPlayer;
                        // Playback starts and then seeks to savedPosition, which is 0 for a fresh
                        // start.
                        videoView.start();
                        videoView.seekTo(savedPosition);
                        // The first prepare creates the controller. On later prepares the existing
                        // controller is kept and its pauseVideo is called instead.
                        if (playerController == null) {
                            playerController = new PlayerControls(VideoPlayerActivity.this, videoInfo, videoView);
                        } else {
                            playerController.pauseVideo();
                        }
                        if (subtitleHelper == null) {
                            // subtitleHelper keeps the MediaPlayer from the first prepare, while
                            // the mediaPlayer field takes each new one.
                            subtitleHelper = new SubtitleHelper(VideoPlayerActivity.this, mediaPlayer);
                        }
                        if (gestureListener == null) {
                            gestureListener = new GestureController(VideoPlayerActivity.this, videoView, playerController);
                        }
                        if (gestureDetector == null) {
                            // gestureDetector stays null until here, so dispatchTouchEvent passes
                            // nothing to gestures before the first prepare.
                            gestureDetector = new GestureDetector(VideoPlayerActivity.this, gestureListener);
                        }
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // At the end of the video the controls are shown and playback is paused.
                        // Before the first prepare there is no controller, so nothing happens.
                        if (playerController != null) {
                            playerController.showControls();
                            playerController.pauseVideo();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while attaching the URI or listeners is reported with a toast, and
            // playback is not set up.
            Toast.makeText(getApplicationContext(), "Some Issue Occur ..Plz recheck Network and Url", Toast.LENGTH_LONG).show();
        }
    }

    public final void startFloatingScreen() {
        // Any running FloatingScreenService is stopped first, found by comparing class names among
        // the running services, before a new one is started.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (FloatingScreenService.class.getName().equals(runningServiceInfo.service.getClassName())) {
                stopService(new Intent(this, FloatingScreenService.class));
            }
        }
        intent = new Intent(getApplicationContext(), FloatingScreenService.class);
        // The current position and VideoItem are handed to the service, and the activity finishes
        // once the service has been started.
        intent.putExtra("videoposition", videoView.getCurrentPosition());
        intent.putExtra("videoclass", videoInfo);
        startService(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 with RESULT_OK passes the returned path to subtitleHelper.
        // subtitleHelper exists only after the video has been prepared.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            subtitleHelper.subtitlePath = data.getData().getPath();
            subtitleHelper.validateSubtitleFile();
        }
        // 5463 is the code openMiniScreen uses for the overlay settings page. If the permission
        // was granted there, the floating screen starts now. Below API 23 this branch never runs.
        if (requestCode == 5463 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            startFloatingScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the splash ad and closes the player, without the default back handling.
        SplashScreen.showAd();
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imageView_menu) {
            showMenuOptions(view);
        } else if (id == R.id.imageView_back) {
            finish();
        } else if (id == R.id.imageView_lockorientation) {
            // Switches between a locked orientation and one that follows the sensor.
            isLocked = !isLocked;
            updateOrientationLock();
        } else if (id == R.id.imageView_orientation) {
            // Requests the opposite of the current orientation, then sets isLocked and calls
            // updateOrientationLock, which makes a second request, for SCREEN_ORIENTATION_LOCKED.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            isLocked = true;
            updateOrientationLock();
        } else if (id == R.id.buttonsettingcaption) {
            // Opens the system captioning settings screen.
            startActivity(new Intent("android.settings.CAPTIONING_SETTINGS"));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_videoplayer);
    }




    @Override
    public void onResume() {
        super.onResume();
        ((MyApplication) getApplicationContext()).setCurrentActivity(this);
        // Reloads the intent data and player on each resume, then reapplies the lock and picks the
        // orientation icon from the current configuration.
        loadIntentData();
        updateOrientationLock();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationView.setImageResource(R.drawable.orientation_potrate);
        } else {
            orientationView.setImageResource(R.drawable.orientation_land);
        }
    }

    public void showMenuOptions(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.videoplayeractivity_options, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    public void showVideoDescription() {
        // The fields are filled after show(). Each value is appended to a localized label. The
        // duration is videoView.getDuration formatted by VideoUtils.formatDuration, the extension
        // line shows videoInfo.genre and the resolution line shows videoInfo.tag.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_videodescription);
        dialog.findViewById(R.id.buttoncancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        ((TextView) dialog.findViewById(R.id.fragmentvideodescription_titletextview)).setText(videoInfo.title);
        ((TextView) dialog.findViewById(R.id.fragmentvideodescription_durationtextview)).setText(getResources().getString(R.string.Duration) + VideoUtils.formatDuration(videoView.getDuration()));
        ((TextView) dialog.findViewById(R.id.fragmentvideodescription_extentiontextview)).setText(getResources().getString(R.string.Extention) + videoInfo.genre);
        ((TextView) dialog.findViewById(R.id.fragmentvideodescription_sizetextview)).setText(getResources().getString(R.string.Size) + videoInfo.size);
        ((TextView) dialog.findViewById(R.id.fragmentvideodescription_urltextview)).setText(getResources().getString(R.string.url) + videoInfo.path);
        ((TextView) dialog.findViewById(R.id.fragmentvideodescription_resolutiontextview)).setText(getResources().getString(R.string.Resolution) + videoInfo.tag);
    }

    public final void updateOrientationLock() {
        int orientation;
        // Locked requests SCREEN_ORIENTATION_LOCKED, which holds the current rotation. Unlocked
        // requests SCREEN_ORIENTATION_SENSOR, which lets the device sensor rotate the screen.
        if (isLocked) {
            lockOrientationView.setImageResource(R.drawable.orientationlock);
            orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
        } else {
            lockOrientationView.setImageResource(R.drawable.orientationunlock);
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        setRequestedOrientation(orientation);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The detector sees every event first, but the event still continues through normal
        // dispatch. On ACTION_UP the three gesture feedback boxes are hidden.
        if (gestureDetector != null && motionEvent != null) {
            gestureDetector.onTouchEvent(motionEvent);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                findViewById(R.id.app_video_fastForward_box).setVisibility(View.GONE);
                findViewById(R.id.app_video_brightness_box).setVisibility(View.GONE);
                findViewById(R.id.app_video_volume_box).setVisibility(View.GONE);
            }
        }
        // Returning the normal dispatch result keeps taps working on the buttons and views
        // underneath.
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Only the orientation icon is updated here; the player is not rebuilt.
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        // Only portrait and landscape change the icon. Any other value leaves it as it is.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationView.setImageResource(R.drawable.orientation_potrate);
                return;
            }
            return;
        }
        orientationView.setImageResource(R.drawable.orientation_land);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Unknown items fall through to onOptionsItemSelected. option_subtitle needs
        // subtitleHelper, which onPrepared creates, and does nothing before it.
        switch (menuItem.getItemId()) {
            case R.id.option_cancel:
                finish();
                return true;
            case R.id.option_info:
                showVideoDescription();
                return true;
            case R.id.option_miniscreen:
                openMiniScreen();
                return true;
            case R.id.option_subtitle:
                if (subtitleHelper != null) {
                    subtitleHelper.showSubtitleDialog(videoView, subtitlesTextView);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MyApplication) getApplicationContext()).setForeground(false);
        // Stored so that the next prepare after a resume seeks back here instead of to the start.
        savedPosition = videoView.getCurrentPosition();
    }

    public void openMiniScreen() {
        // On API 23 and later the overlay permission must be granted first. Without it, the
        // overlay settings page for this package opens, and onActivityResult continues with code
        // 5463.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 5463);
                return;
            }
        }
        startFloatingScreen();
    }
}
